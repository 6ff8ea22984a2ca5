/*
 * Contract for filling an object's own state from a JSONObject.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonReader {
    void readFromJson(JSONObject json) throws JSONException;
}
