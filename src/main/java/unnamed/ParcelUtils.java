/*
 * Wraps SafeParcelReader's reading calls, several under more than one name, so creators and
 * proxies can each call the name they use. For example, readObjectHeader, readHeaderEnd and
 * readObjectEnd all validate the object header and return the position where the object ends.
 * Field reads follow that header read, and ensureAtEnd (or finishHeader) then checks that reading
 * stopped at that end. Writing is done directly here: writeTyped puts a 0 or 1 flag before the
 * object's own fields, and writeInterface writes the interface's binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * The Play services parcel format under the names the creators and proxies use: reading is
 * SafeParcelReader's; writing puts a typed object as a presence flag and its fields, and an
 * interface as its binder.
 */
public final class ParcelUtils {

    public static int readObjectHeader(Parcel parcel) { return SafeParcelReader.validateObjectHeader(parcel); }
    public static int readHeaderEnd(Parcel parcel) { return SafeParcelReader.validateObjectHeader(parcel); }
    public static int readObjectEnd(Parcel parcel) { return SafeParcelReader.validateObjectHeader(parcel); }
    public static void ensureAtEnd(Parcel parcel, int end) { SafeParcelReader.ensureAtEnd(parcel, end); }
    public static void finishHeader(Parcel parcel, int end) { SafeParcelReader.ensureAtEnd(parcel, end); }
    /**
     * readHeader and readFieldHeader read one field header. getFieldId takes the field number from
     * it, and the same header is then passed to a typed read or to skipField.
     */
    public static int readHeader(Parcel parcel) { return SafeParcelReader.readHeader(parcel); }
    public static int readFieldHeader(Parcel parcel) { return SafeParcelReader.readHeader(parcel); }
    public static int getFieldId(int header) { return SafeParcelReader.getFieldId(header); }
    public static void skipField(Parcel parcel, int header) { SafeParcelReader.skipUnknownField(parcel, header); }
    public static int readInt(Parcel parcel, int header) { return SafeParcelReader.readInt(parcel, header); }
    public static boolean readBoolean(Parcel parcel, int header) { return SafeParcelReader.readBoolean(parcel, header); }
    public static String readString(Parcel parcel, int header) { return SafeParcelReader.createString(parcel, header); }
    public static String createString(Parcel parcel, int header) { return SafeParcelReader.createString(parcel, header); }
    public static ArrayList<String> readStringList(Parcel parcel, int header) { return SafeParcelReader.createStringList(parcel, header); }
    public static IBinder readIBinder(Parcel parcel, int header) { return SafeParcelReader.readIBinder(parcel, header); }
    public static IBinder readBinder(Parcel parcel, int header) { return SafeParcelReader.readIBinder(parcel, header); }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static void writeTyped(Parcel parcel, Parcelable value) {
        // A null value is written as the int 0 alone, 4 bytes. Otherwise 1 is followed by
        // writeToParcel with flags 0, so the reader must check the flag before calling a creator.
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeTyped(Parcel parcel, IInterface value) { writeInterface(parcel, value); }

    public static void writeInterface(Parcel parcel, IInterface value) {
        // A null interface writes a null binder, and the other side reads that back as null.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
