package unnamed;

import com.fasterxml.jackson.core.io.CharTypes;

/**
 * Base for contexts that track the current position (root, array or
 * object) within a JSON structure.
 */
public abstract class JsonPathContext {
    /*
    /**********************************************************
    /* Location information
    /**********************************************************
     */

    /**
     * Type of this context: 0 for root, 1 for array, 2 for object.
     */
    protected int type;

    /**
     * Index of the current entry; negative values are reported as 0.
     */
    protected int index;

    /**
     * Leaves type and index at 0, which is a root context at index 0.
     */
    protected JsonPathContext() {
    }

    /**
     * @param type Type of context (ARRAY, OBJECT, ROOT) that this
     *    context represents
     * @param index Index of the currently processed entry
     */
    protected JsonPathContext(int type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * Copy-constructor.
     */
    protected JsonPathContext(JsonPathContext src) {
        type = src.type;
        index = src.index;
    }

    /*
    /**********************************************************
    /* Public API, accessors
    /**********************************************************
     */

    /**
     * Accessor for the name of the current property, if any.
     *
     * @return Name of the current field, or {@code null} if there is none.
     */
    public abstract String getCurrentName();

    public abstract Object getCurrentValue();

    /**
     * Sets the value associated with this context.
     *
     * @param v Associated value
     */
    public abstract void setCurrentValue(Object v);

    /*
    /**********************************************************
    /* Standard methods
    /**********************************************************
     */

    @Override
    public String toString()
    {
        // 64 is only an initial capacity, so longer names still fit.
        StringBuilder sb = new StringBuilder(64);
        // Examples: root gives "/", an array at index 3 gives "[3]", an object on field a gives
        // {"a"}, and an object with no current name gives {?}.
        switch (type) {
        case 0:
            sb.append("/");
            break;
        case 1:
            sb.append('[');
            // Goes through getIndex, so a negative index prints as [0].
            sb.append(getIndex());
            sb.append(']');
            break;
        // Any type other than 0 or 1 is rendered as an object here.
        default:
            sb.append('{');
            {
                String name = getCurrentName();
                if (name != null) {
                    sb.append('"');
                    CharTypes.appendQuoted(sb, name);
                    sb.append('"');
                } else {
                    sb.append('?');
                }
            }
            sb.append('}');
        }
        return sb.toString();
    }

    /*
    /**********************************************************
    /* Public API, simple accessors
    /**********************************************************
     */

    /**
     * Accessor for finding parent context, if any.
     *
     * @return Parent context of this context, if any.
     */
    public abstract JsonPathContext getParent();

    /**
     * @return Index following the current one.
     */
    public final int getNextIndex() { return index + 1; }

    /**
     * @return Current index of this context, or 0 if it is negative.
     */
    public final int getIndex() {
        // An index of -1 reads as 0 here. getNextIndex adds 1 to the raw value, so it also gives 0
        // for -1.
        return (index < 0) ? 0 : index;
    }

    public final boolean isArray() {
        return type == 1;
    }

    public final boolean isObject() {
        return type == 2;
    }

    public final boolean isRoot() {
        return type == 0;
    }

    /**
     * @return Short description of the context type.
     */
    public String getTypeDesc() {
        // Unlike toString, an unknown type gives "?" here instead of being treated as an object.
        switch (type) {
        case 0:
            return "root";
        case 1:
            return "Array";
        case 2:
            return "Object";
        default:
        }
        return "?";
    }
}
