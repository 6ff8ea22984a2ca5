/*
 * Base for an ActivityResultContract that takes a String and returns a list of Uris; the shared
 * EXTRACTOR turns a result Intent into that list. extractUris adds the Intent's data Uri first,
 * then each non-null clip item Uri, into a LinkedHashSet, so duplicates are dropped and first-seen
 * order is kept. With neither data nor clip data it returns an empty list.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import androidx.activity.result.contract.ActivityResultContract;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class MultiUriPicker extends ActivityResultContract<String,List<Uri>> {

    public static final UriExtractor EXTRACTOR = new UriExtractor(null);


    public static final class UriExtractor {

        private UriExtractor() {

        }

        /**
         * The marker argument is ignored; it only leads to the private constructor.
         */
        public UriExtractor(DefaultConstructorMarker marker) {
            this();
        }

        public final List<Uri> extractUris(Intent intent) {
            // Throws at once if intent is null.
            Intrinsics.checkNotNullParameter(intent, "<this>");
            Set<Uri> uris = new LinkedHashSet<Uri>();
            Uri data = intent.getData();
            if (data != null) {
                uris.add(data);
            }

            ClipData data1 = intent.getClipData();
            if (data1 == null && uris.isEmpty()) {
                return kotlin.collections.CollectionsKt.emptyList();
            } else {
                if (data1 != null) {
                    int i = 0;
                    for(int count = data1.getItemCount(); i < count; i++) {
                        Uri uri = data1.getItemAt(i).getUri();
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                }
                return new ArrayList<Uri>(uris);
            }
        }
    }

}
