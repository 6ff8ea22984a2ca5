/*
 * An immutable boolean and int pair carried in a Parcel in the SafeParcel format. writeToParcel
 * writes the flag as field 1 and the count as field 2 inside an object header. CREATOR rebuilds
 * instances from that layout, so these field ids must match what it reads.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class FlagCountParcelable extends AbstractSafeParcelable {

    public static final Parcelable.Creator<FlagCountParcelable> CREATOR = new FlagCountParcelableCreator();

    private final boolean flag;
    private final int count;

    public FlagCountParcelable(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader returns the header's position; finishObjectHeader needs it to fill in
        // the object's size after the fields are written.
        int n = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, this.getFlag());
        SafeParcelWriter.writeInt(dest, 2, this.getCount());
        SafeParcelWriter.finishObjectHeader(dest, n);
    }
}
