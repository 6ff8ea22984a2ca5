/*
 * Groups four lookup tables: TransitionValues per View, and Views keyed by int id, by long key and
 * by string name.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.transition.TransitionValues;

class ViewRegistry {

    final ArrayMap<View, TransitionValues> viewInfos = new ArrayMap<>();
    final SparseArray<View> viewsById = new SparseArray<>();
    final LongSparseArray<View> viewSet = new LongSparseArray<>();
    final ArrayMap<String, View> viewsByName = new ArrayMap<>();
}
