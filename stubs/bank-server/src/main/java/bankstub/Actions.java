package bankstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). One area of the bank's actions.
 * Every class of package bankstub.actions that implements it is loaded when the server starts, and
 * registers the actions it answers: a part adds its actions in a file of its own there, and
 * nothing else changes.
 */
public interface Actions {
    void register(Registry registry);

    /** Answers one action of the app's protocol; returns the reply JSON (a JsonElement) or text ("SUCCESS : ..."). */
    interface Action {
        Object handle(Request request) throws Exception;
    }

    /**
     * Answers a request outside the protocol (another host or encoding), before the actions are
     * looked up: returns false to leave it to others. It synchronizes on bank while it uses it.
     */
    interface Plain {
        boolean handle(HttpExchange exchange, Bank bank) throws IOException;
    }

    final class Registry {
        final Map<String, Action> actions = new HashMap<>();
        final List<Plain> plain = new ArrayList<>();

        /** Registers an action under its names (case does not matter, as in ServerRequestTask). */
        public void add(Action action, String... names) {
            for (String name : names) {
                if (actions.put(name.toLowerCase(Locale.ROOT), action) != null) {
                    throw new IllegalStateException("action registered twice: " + name);
                }
            }
        }

        public void plain(Plain handler) {
            plain.add(handler);
        }

        Action find(String name) {
            return name == null ? null : actions.get(name.toLowerCase(Locale.ROOT));
        }
    }
}
