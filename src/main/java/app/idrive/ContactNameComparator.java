/*
 * Orders ContactShortcut objects by their name field with String.compareTo, so the order is
 * case-sensitive and a null name throws.
 */
package app.idrive;

import java.util.Comparator;

import app.model.ContactShortcut;

public final class ContactNameComparator implements Comparator {

	@Override
	public final int compare(Object first, Object second) {
		ContactShortcut firstContact = (ContactShortcut)first;
		ContactShortcut secondContact = (ContactShortcut)second;
		
		return firstContact.name.compareTo(secondContact.name);
	}
}
