/*
 * Builds the JSON body that the SDK's requests share. It takes the app options, device info,
 * session extras and a context string, all fixed at construction, and writes them out through
 * toJson. Each call to toJson builds a new object from the current field values.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A request of the SDK: the app, the device and the session's extras, as JSON. */
public abstract class BaseRequest {
    public final Options options;
    public final DeviceInfo2 deviceInfo;
    public final Extras extras;
    public final String context;

    protected BaseRequest(Options options, DeviceInfo2 deviceInfo, Extras extras, String context) {
        this.options = options;
        this.deviceInfo = deviceInfo;
        this.extras = extras;
        this.context = context;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", options.getAppId());
        json.put("appName", options.getAppName());
        json.put("deviceId", options.getModuleId());
        json.put("userAgent", options.getUserAgent());
        json.put("device", deviceInfo.toJson());
        // The extras map is wrapped in its own JSONObject, so it goes out as a nested object with
        // one member per map entry, not as a string.
        json.put("extras", new JSONObject(extras.values));
        json.put("context", context);
        return json;
    }
}
