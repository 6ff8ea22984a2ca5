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

    /** A document an action answers with (a PDF receipt or statement): sent as it is, with its file name. */
    record Document(String fileName, byte[] bytes) {
        /** A one-page PDF showing the lines. */
        public static byte[] pdf(List<String> lines) {
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
            for (String line : lines) {
                text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            text.append(" ET");
            String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(start).append("\n%%EOF\n");
            return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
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
