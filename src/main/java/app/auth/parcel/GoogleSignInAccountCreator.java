/*
 * Rebuilds a GoogleSignInAccount from a parcel in the SafeParcelable layout. validateObjectHeader
 * reads the object header and returns the end offset. The loop then reads one field header at a
 * time, dispatches on its id to the matching SafeParcelReader method, and skips ids it doesn't
 * know. Once ensureAtEnd confirms the reader stopped at that offset, the collected values go in id
 * order to a twelve-argument GoogleSignInAccount constructor.
 */
package app.auth.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is an absolute parcel position, not a length; the loop below stops once dataPosition
        // reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: 0 for the numbers and null for the
        // rest.
        long expirationTime = 0;
        int versionCode = 0;
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Each reader consumes its field's bytes, leaving the position at the next header; a
            // repeated id overwrites the earlier value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    expirationTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    familyName = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their size, so a parcel carrying extra fields
                    // still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws when the position after the loop differs from end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The long for id 8 sits between ids 7 and 9, matching the id order.
        // The constructor is package-private in Play services, so it is reached by reflection.
        try {
            // The parameter types must match a declared constructor exactly, or
            // NoSuchMethodException is wrapped below; the lookup is repeated for every parcel.
            Constructor<GoogleSignInAccount> constructor = GoogleSignInAccount.class.getDeclaredConstructor(int.class, String.class, String.class, String.class, String.class, Uri.class, String.class, long.class, String.class, List.class, String.class, String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
        } catch (ReflectiveOperationException e) {
            // Lookup, access and invocation failures all surface as one unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed as GoogleSignInAccount[] so arrays built through this creator can be cast to that
        // type.
        return new GoogleSignInAccount[i];
    }
}
