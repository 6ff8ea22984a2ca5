/*
 * Holds a key and a JSONObject, replacing a null value with an empty object. It writes that pair
 * into a given JSONObject, replacing any entry already under the key.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry implements JsonReader {
    public final String key;
    public final JSONObject value;

    public JsonEntry(String key, JSONObject value) {
        this.key = key;
        if (value == null) {
            this.value = new JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override
    public void readFromJson(JSONObject jObj) throws JSONException {
        jObj.put(this.key, this.value);
    }
}
