package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A string script value: a number where its text is one (an empty text is 0), true unless empty. */
class StringValue extends BaseScriptValue {
    private final String value;

    StringValue(String value) {
        this.value = value;
    }

    @Override
    public Double asDouble() {
        String text = value.trim();
        if (text.isEmpty()) {
            return 0.0;
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public String asString() {
        return value;
    }

    @Override
    public Boolean asBoolean() {
        return !value.isEmpty();
    }

    /** Its characters, each as a string value. */
    @Override
    public Iterator<ScriptValue> valueIterator() {
        List<ScriptValue> characters = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            characters.add(new StringValue(value.substring(i, i + 1)));
        }
        return characters.iterator();
    }
}
