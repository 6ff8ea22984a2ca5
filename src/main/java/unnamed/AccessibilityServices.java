/*
 * Gathers the package names of enabled accessibility services and carries a set of such names in a
 * request that serializes to JSON. The static getEnabledServicePackages reads the system
 * accessibility manager and needs no instance. The constructor stores whatever set it is given and
 * passes the other values to BaseRequest. toJson adds an array of those names to the parent's
 * JSON.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessibilityServices extends BaseRequest {
    public static final String SERVICES_KEY = StringDecoder.decode("01A506C9367D6CEB87042D72688CE2B9CF");

    public final Set<String> serviceNames;

    public AccessibilityServices(final Options options, final DeviceInfo2 deviceInfo, final Extras extras, final Set<String> serviceNames, final String context) {
        super(options,deviceInfo, extras, context);
        this.serviceNames = serviceNames;
    }

    public static Set<String> getEnabledServicePackages(final Context context) {
        // The service name is decoded at run time; if no manager comes back, an empty set is
        // returned rather than null.
        final AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(StringDecoder.decode("01A506C9367D6CEB87042D7268"));
        if (accessibilityManager == null) {
            return new HashSet<>();
        }

        final List<AccessibilityServiceInfo> enabledServiceInfos = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (enabledServiceInfos == null || enabledServiceInfos.isEmpty()) {
            return new HashSet<>();
        }

        final Set<String> serviceSet = new HashSet<>(enabledServiceInfos.size());
        for (AccessibilityServiceInfo serviceInfo : enabledServiceInfos) {
            final ServiceInfo info = serviceInfo.getResolveInfo().serviceInfo;
            // Packages go into a set, so two enabled services from the same app count once.
            serviceSet.add(info.applicationInfo.packageName);
        }
        return serviceSet;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = super.toJson();

        // With a null set the key is left out entirely; an empty set still writes an empty array.
        if (serviceNames != null) {
            JSONArray jsonArray = new JSONArray();
            for (String serviceName : serviceNames) {
                jsonArray.put(serviceName);
            }
            jsonObject.put(StringDecoder.decode("01A506C9367D6CEB87042D72688CE2B9CF"), jsonArray);
        }

        return jsonObject;
    }
}
