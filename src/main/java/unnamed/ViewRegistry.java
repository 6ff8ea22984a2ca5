package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Indexes views four ways; nothing here keeps those indexes consistent with each other.
 */
class ViewRegistry {

    final CompactMap<View, ViewValues> viewInfos = new CompactMap<>();
    final SparseArray<View> viewsById = new SparseArray<>();
    final LongKeyArray<View> viewSet = new LongKeyArray<>();
    final CompactMap<String, View> viewsByName = new CompactMap<>();
}
