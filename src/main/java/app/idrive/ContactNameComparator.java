package app.idrive;

import java.util.Comparator;

import app.model.ContactShortcut;

/**
 * Sorts by name using String.compareTo, so uppercase letters sort before lowercase.
 */
public final class ContactNameComparator implements Comparator {

	@Override
	public final int compare(Object arg0, Object arg1) {
		// Both arguments must be ContactShortcut, or the cast throws ClassCastException.
		ContactShortcut lc1 = (ContactShortcut)arg0;
		ContactShortcut lc2 = (ContactShortcut)arg1;
		
		return lc1.name.compareTo(lc2.name);
	}
}
