/*
 * Rebuilds an AccountRequest from a safe-parcel. Fields 1 and 3 are read as ints, field 2 as an
 * Account and field 4 as a GoogleSignInAccount.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        GoogleSignInAccount googleSignInAccount = null;
        Account account = null;
        int field1Value = 0;
        int field3Value = 0;
        // Fields are matched by id, not by position, so they can appear in any order. A field that
        // is absent keeps its default of 0 or null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    // A field with an unrecognised id is skipped, so extra fields do not break the
                    // read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 4:
                    googleSignInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    break;
                case 3:
                    field3Value = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 1:
                    field1Value = SafeParcelReader.readInt(parcel, header);
                    break;
            }
        }
        // ensureAtEnd checks that reading stopped exactly at the end position given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the fields in id order: 1, 2, 3, then 4.
        return new AccountRequest(field1Value, account, field3Value, googleSignInAccount);
    }

    public final Object[] newArray(int size) {
        // Returns an array of AccountRequest elements, matching the type this creator builds.
        return new AccountRequest[size];
    }
}
