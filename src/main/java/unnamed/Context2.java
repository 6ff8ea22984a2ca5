package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The states and values the SDK's handlers keep. */
public final class Context2 {
    final Map<String, Payload2> states = new HashMap<>();
    final Map<String, String> values = new HashMap<>();
}
