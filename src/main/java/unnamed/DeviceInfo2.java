/*
 * Holds the host app's package name, label set, name and version for the SDK's requests. toJson
 * writes only the three strings, so customProperties never reaches the JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The app the SDK runs in, as its requests describe it. */
public final class DeviceInfo2 {
    public final String packageName;
    public final ReviewOptions.LabelSet customProperties;
    public final String appName;
    public final String appVersion;

    public DeviceInfo2(String packageName, ReviewOptions.LabelSet customProperties, String appName, String appVersion) {
        this.packageName = packageName;
        this.customProperties = customProperties;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    JSONObject toJson() throws JSONException {
        // A null field leaves its key out, because JSONObject.put with a null value removes the
        // name.
        return new JSONObject().put("packageName", packageName).put("appName", appName).put("appVersion", appVersion);
    }
}
