package unnamed;

import android.os.Parcelable;

/** The detail of a Summary. */
final class Detail extends EmptyParcel {
    static final Parcelable.Creator<Detail> CREATOR = creator(Detail::new, Detail[]::new);
}
