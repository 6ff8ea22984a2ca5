/*
 * Attribute holding a list of SensorInfo items. Its text form joins every sensor's name and vendor
 * with no separators. The Companion exposes one shared Config built with version V_1 and STABLE
 * stability.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ComponentListValue extends Attribute<List<? extends SensorInfo>> {
    private final List<SensorInfo> items;
    public static final ComponentListValue.Companion Companion = new ComponentListValue.Companion(null);
    private static final Attribute.Config DEFAULT_SPEC;

    @Override
    public String toText() {
        StringBuilder sb = new StringBuilder();
        Iterator<SensorInfo> iterator = this.getItems().iterator();

        // Name and vendor are appended in list order. For example, sensors A by X and B by Y give
        // "AXBY", and an empty list gives an empty string.
        while (iterator.hasNext()) {
            SensorInfo s = iterator.next();
            sb.append(s.getSensorName());
            sb.append(s.getVendorName());
        }

        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }

    public List<SensorInfo> getItems() {
        return this.items;
    }

    public ComponentListValue(List<SensorInfo> items) {
        super((DefaultConstructorMarker) null);
        // A null list is rejected at once with an exception from the Kotlin null check.
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }

    static {
        DEFAULT_SPEC = new Attribute.Config(VersionInfo.Version.V_1, null, Stability.STABLE);
    }

    public static final class Companion {
        public final Attribute.Config getSpec() {
            return ComponentListValue.DEFAULT_SPEC;
        }

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
