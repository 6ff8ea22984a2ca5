/*
 * Builds a JSON payload from the SDK settings. It holds the primary value; the additional values,
 * split into a first item and an array of the rest; the descriptor; and the secondary value. Each
 * sits under a key decoded from the same encoded string as the matching KEY_ constant. A missing
 * descriptor or secondary value falls back to a decoded default.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {
    public static final String KEY_ADDITIONAL_ITEMS = StringDecoder.finish(StringDecoder.decodeRaw("01AA11C9376064FD871E214574BFE681DDBD790033"));
    public static final String KEY_DESCRIPTOR = StringDecoder.finish(StringDecoder.decodeRaw("01B615FA207C76E08106"));
    public static final String KEY_FIRST_ITEM = StringDecoder.finish(StringDecoder.decodeRaw("03A317D80D6F76E1"));
    public static final String KEY_PRIMARY_VALUE = StringDecoder.decode("01B615E5216B6BFD870E2D6363");
    public static final String KEY_SECONDARY_VALUE = StringDecoder.finish(StringDecoder.decodeRaw("09A816D8246269E89A012B6842A2E7BBDFAB"));

    public JSONObject buildPayload(SdkOptions options) throws JSONException {
        String secSet;
        JSONObject payload = new JSONObject();
        payload.put(StringDecoder.decode("01B615E5216B6BFD870E2D6363"), options.getSettings().getPrimaryValue());
        String[] additionalValues = options.getSettings().getAdditionalValues();
        // A null or empty array adds neither key; for example, ["a","b","c"] puts "a" under the
        // first-item key and ["b","c"] in the array.
        if (additionalValues != null && additionalValues.length >= 1) {
            payload.put(StringDecoder.finish(StringDecoder.decodeRaw("03A317D80D6F76E1")), additionalValues[0]);
            // The array key appears only when there is more than one value.
            if (additionalValues.length > 1) {
                JSONArray vals = new JSONArray();
                for (int i = 1; i < additionalValues.length; i++) {
                    vals.put(additionalValues[i]);
                }
                payload.put(StringDecoder.finish(StringDecoder.decodeRaw("01AA11C9376064FD871E214574BFE681DDBD790033")), vals);
            }
        }
        String prim = options.getSettings().getDescriptor();
        if (prim == null) {
            prim = StringDecoder.finish(StringDecoder.decodeRaw(""));
        }
        payload.put(StringDecoder.finish(StringDecoder.decodeRaw("01B615FA207C76E08106")), prim);
        secSet = options.getSettings().getSecondaryValue();
        if (secSet == null) {
            secSet = StringDecoder.finish(StringDecoder.decodeRaw("01A207"));
        }
        payload.put(StringDecoder.finish(StringDecoder.decodeRaw("09A816D8246269E89A012B6842A2E7BBDFAB")), secSet);
        return payload;
    }
}
