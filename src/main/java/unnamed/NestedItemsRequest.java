/*
 * Request that adds a nested JSON object, holding a code and the combined items, to the JSON built
 * by its base request. toJson gets the base JSON first. It then rejects the request if code is
 * null or items is null or empty, and only after that adds the nested object under NESTED_KEY. The
 * key constants are decoded once, when the class loads.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NestedItemsRequest extends BaseRequest {
    public static final String NESTED_KEY = StringCodec.decode("09A806C5216B6BFDBC0D346963B9");
    public static final String CODE_KEY = StringCodec.decodeUnpacked(StringCodec.unpack("14BF15C9"));
    public static final String ITEMS_KEY = StringCodec.decodeUnpacked(StringCodec.unpack("09A803C3"));

    public final List<JsonReader> items;
    public final String code;

    public NestedItemsRequest(Options options, DeviceInfo2 settings, final String code,
                              final List<JsonReader> items, final Extras extras,
                              final String batchTicket) {
        super(options, settings, extras, batchTicket);
        this.code = code;
        this.items = items;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJson();

        // A missing code or a missing or empty item list throws JSONException, so no partly built
        // request is returned.
        if (code == null || items == null || items.isEmpty())
            throw new JSONException(StringCodec.decode("22A7018C247C62FC830D2A7231A4FCE9F6BD7E0B"));

        JSONObject itemsJsonObject = toItemsJson();
        result.put(NESTED_KEY, itemsJsonObject);

        return result;
    }

    public final JSONObject toItemsJson() throws JSONException {
        JSONObject itemsJsonObject = new JSONObject();
        JSONObject json = new JSONObject();

        // All items are handed the same JSONObject, which then becomes the ITEMS_KEY value of the
        // nested object.
        for (final JsonReader writable : items) {
            writable.readFromJson(json);
        }

        itemsJsonObject.put(StringCodec.decode("14BF15C9"), code);
        itemsJsonObject.put(ITEMS_KEY, json);
        return itemsJsonObject;
    }
}
