/*
 * Tracks where a JSON writer is inside nested arrays and objects. Each context holds its type, the
 * index of the current entry, the last field name and its parent. At most one child per level is
 * created, and later createChild calls reset and reuse it instead of allocating. The writer calls
 * writeName before each object value and moveNext before each value, and the returned codes say
 * which separator to emit. An optional DupDetector, derived per child, rejects repeated field
 * names within one object.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.json.DupDetector;

public class JsonOutputContext extends JsonStreamContext {
    protected final JsonOutputContext _parent;

    protected DupDetector _duplicateDetector;
    protected JsonOutputContext _childContext;
    protected Object _currentValue;

    protected String _currentName;

    protected boolean _gotName;

    protected JsonOutputContext(int type, JsonOutputContext parent, DupDetector dups) {
        _type = type;
        _parent = parent;
        _duplicateDetector = dups;
        // The index starts at -1 so the first moveNext makes it 0 and reports that no separator is
        // needed.
        _index = -1;
    }


    protected JsonOutputContext(int type, JsonOutputContext parent, DupDetector dups, Object currValue) {
        _type = type;
        _parent = parent;
        _duplicateDetector = dups;
        _index = -1;
        _currentValue = currValue;
    }

    /**
     * Any throwable from the check, including the checked JsonGenerationException built here,
     * leaves through sneakyThrow, so writeName does not declare it. The generator is attached only
     * when the detector's source is a JsonGenerator.
     */
    private final void _checkDup(DupDetector dd, String name) {
        try {
            if (dd.isDup(name)) {
                Object src = dd.getSource();
                throw new JsonGenerationException("Duplicate field '" + name + "'", src instanceof JsonGenerator ? (JsonGenerator) src : null);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Context types: 0 = root, 1 = array, 2 = object
    public static JsonOutputContext createRoot(DupDetector dups) {
        return new JsonOutputContext(0, null, dups);
    }

    @Override
    public final String getCurrentName() {
        return _currentName;
    }

    @Override
    public Object getCurrentValue() {
        return _currentValue;
    }

    @Override
    public void setCurrentValue(Object v) {
        _currentValue = v;
    }

    /**
     * Clears this level's current value and returns the parent, so the caller moves up one level.
     */
    public JsonOutputContext closeContext() {
        _currentValue = null;
        return _parent;
    }

    public JsonOutputContext createChildArray() {
        // Reuse example: for [ {..}, {..} ], both objects get the same child instance of the array
        // context, reset to type 2 before each one.
        JsonOutputContext ctxt = _childContext;
        if (ctxt == null) {
            _childContext = ctxt = new JsonOutputContext(1, this,
                    (_duplicateDetector == null) ? null : _duplicateDetector.child());
        } else {
            ctxt.reset(1);
        }
        return ctxt;
    }

    public JsonOutputContext createChildArrayWithValue(Object currValue) {
        JsonOutputContext ctxt = _childContext;
        if (ctxt == null) {
            _childContext = ctxt = new JsonOutputContext(1, this,
                    (_duplicateDetector == null) ? null : _duplicateDetector.child(), currValue);
        } else {
            ctxt.resetWithValue(1, currValue);
        }
        return ctxt;
    }

    public JsonOutputContext createChildObject() {
        JsonOutputContext ctxt = _childContext;
        if (ctxt == null) {
            _childContext = ctxt = new JsonOutputContext(2, this,
                    (_duplicateDetector == null) ? null : _duplicateDetector.child());
        } else {
            ctxt.reset(2);
        }
        return ctxt;
    }

    public JsonOutputContext createChildObjectWithValue(Object currValue) {
        JsonOutputContext ctxt = _childContext;
        if (ctxt == null) {
            _childContext = ctxt = new JsonOutputContext(2, this,
                    (_duplicateDetector == null) ? null : _duplicateDetector.child(), currValue);
        } else {
            ctxt.resetWithValue(2, currValue);
        }
        return ctxt;
    }

    public DupDetector getDuplicateDetector() {
        return _duplicateDetector;
    }

    @Override
    public final JsonOutputContext getParent() {
        return _parent;
    }

    /**
     * Clears the name, flag, value and index and resets the detector, so a reused child behaves
     * like a new one.
     */
    protected JsonOutputContext reset(int type) {
        _type = type;
        _index = -1;
        _currentName = null;
        _gotName = false;
        _currentValue = null;
        if (_duplicateDetector != null) {
            _duplicateDetector.reset();
        }
        return this;
    }

    protected JsonOutputContext resetWithValue(int type, Object currValue) {
        _type = type;
        _index = -1;
        _currentName = null;
        _gotName = false;
        _currentValue = currValue;
        if (_duplicateDetector != null) {
            _duplicateDetector.reset();
        }
        return this;
    }

    /**
     * Replaces the detector on this context only. Children created from now on derive theirs from
     * it, while an existing child keeps its own.
     */
    public JsonOutputContext withDupDetector(DupDetector dups) {
        _duplicateDetector = dups;
        return this;
    }

    // Status codes: 0 = as is, 1 = after comma, 2 = after colon, 3 = after space,
    // 4 = expecting a value, 5 = expecting a name
    public int writeName(String name) {
        // A name is allowed only in an object and only once per value, and 4 is returned
        // otherwise. For example, the first name in an object returns 0 because the index is still
        // -1, and a name after one value returns 1.
        if (_type != 2 || _gotName) {
            return 4;
        }
        _gotName = true;
        _currentName = name;
        if (_duplicateDetector != null) {
            _checkDup(_duplicateDetector, name);
        }
        return (_index < 0) ? 0 : 1;
    }

    /**
     * In an object, moveNext needs a pending name and returns 5 without one. With a name it clears
     * the flag, advances the index and returns 2. In an array the first value returns 0 and later
     * values return 1.
     */
    public int moveNext() {
        if (_type == 2) {
            if (!_gotName) {
                return 5;
            }
            _gotName = false;
            _index++;
            return 2;
        }
        if (_type == 1) {
            int ix = _index;
            ++_index;
            return (ix < 0) ? 0 : 1;
        }
        // root-level, slightly special
        ++_index;
        // Root values are separated by a space. The first call moves the index from -1 to 0 and
        // returns 0, and the second moves it to 1 and returns 3.
        return (_index != 0) ? 3 : 0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
