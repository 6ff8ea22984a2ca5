package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Values a session adds to the SDK's requests, by name. */
public final class Extras {
    public final Map<String, String> values = new HashMap<>();
}
