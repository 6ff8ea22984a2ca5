/*
 * Carries a result code, a service binder, a callback binder, an optional pending intent and two
 * account strings across a Parcel in SafeParcelable form. writeToParcel writes them as fields 1 to
 * 6 in that order, and reading them back is left to CREATOR. The create factory always sets code
 * 2, no pending intent and no account name.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ServiceResponseParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ServiceResponseParcel> CREATOR = new ServiceResponseCreator();
    private final int resultCode;
    private final IBinder serviceBinder;

    private final IBinder callbackBinder;
    private final PendingIntent pendingIntent;
    private final String accountName;
    private final String accountType;

    ServiceResponseParcel(int resultCode, IBinder serviceBinder, IBinder callbackBinder, PendingIntent pendingIntent, String accountName, String accountType) {
        this.resultCode = resultCode;
        this.serviceBinder = serviceBinder;
        this.callbackBinder = callbackBinder;
        this.pendingIntent = pendingIntent;
        // The account name is not kept on API 30 and later.
        this.accountName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? null : accountName;
        this.accountType = accountType;
    }

    public static ServiceResponseParcel create(IInterface service, ClientCallback clientCallback, String accountName, String accountType) {
        // Both arguments are cast directly to IBinder, so non-null values must implement it or a
        // ClassCastException follows.
        return new ServiceResponseParcel(2, service == null ? null : (IBinder) service, (IBinder) clientCallback, null, null, accountType);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int index) {
        // The token marks where the header began, so finishObjectHeader can fill in the total
        // length.
        int token = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, resultCode);
        // With false, a null value is skipped rather than written, so readers must treat absent
        // fields as null.
        SafeParcelWriter.writeIBinder(parcel, 2, serviceBinder, false);
        SafeParcelWriter.writeIBinder(parcel, 3, callbackBinder, false);
        // The index argument is passed on as the write flags for the nested PendingIntent.
        SafeParcelWriter.writeParcelable(parcel, 4, pendingIntent, index, false);
        SafeParcelWriter.writeString(parcel, 5, accountName, false);
        SafeParcelWriter.writeString(parcel, 6, accountType, false);
        SafeParcelWriter.finishObjectHeader(parcel, token);
    }
}
