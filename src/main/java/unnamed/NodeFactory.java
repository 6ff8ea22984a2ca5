/*
 * Builds Jackson JSON tree nodes, extending JsonNodeFactory with a per-instance switch for how
 * BigDecimal numbers are stored. Two shared instances are created at class load, one exact and one
 * normalizing, and the public instance field points at the normalizing one. Scalar methods
 * delegate to each node class's valueOf or singleton getter, while object, array, POJO and
 * raw-value methods allocate a fresh node per call. Container nodes receive this factory, so child
 * nodes they create come from the same configuration.
 */
package unnamed;

import com.fasterxml.jackson.databind.node.BigIntegerNode;
import com.fasterxml.jackson.databind.node.BinaryNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DecimalNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.FloatNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.POJONode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NumericNode;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.fasterxml.jackson.databind.util.RawValue;

/**
 * Factory for constructing JSON tree nodes.
 */
public class NodeFactory extends JsonNodeFactory
    implements Serializable
{
    private static final long serialVersionUID = 1;

    /**
     * Shared instance that normalizes {@code BigDecimal} values.
     */
    private final static NodeFactory NON_EXACT_INSTANCE = new NodeFactory(false);

    /**
     * Shared instance that keeps {@code BigDecimal} values exactly as given.
     */
    private final static NodeFactory EXACT_INSTANCE = new NodeFactory(true);

    /**
     * The default shared handle is the normalizing instance, so callers using it get BigDecimal
     * values with trailing zeros stripped.
     */
    public final static NodeFactory instance = NON_EXACT_INSTANCE;

    /**
     * When <code>false</code>, trailing zeros of BigDecimal values are stripped.
     */
    private final boolean _cfgBigDecimalExact;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public NodeFactory(boolean bigDecExact) {
        // Fixed for the life of the instance and read only in numberNode(BigDecimal).
        _cfgBigDecimalExact = bigDecExact;
    }

    /**
     * Returns a new, empty ArrayNode tied to this factory; each call gives a separate array.
     */
    public ArrayNode newBuilder() {
        return new ArrayNode(NodeFactory.this);
    }

    /*
    /**********************************************************
    /* Factory methods
    /**********************************************************
     */
    
    public BinaryNode binaryNode(byte[] data) {
        return BinaryNode.valueOf(data);
    }
    
    public BooleanNode booleanNode(boolean v) {
        // Reuses the two shared boolean nodes instead of allocating one per call.
        return v ? BooleanNode.getTrue() : BooleanNode.getFalse();
    }
    
    public NullNode nullNode() {
        return NullNode.getInstance();
    }
    
    public NumericNode numberNode(double v) {
        return DoubleNode.valueOf(v);
    }
    
    public NumericNode numberNode(float v) {
        return FloatNode.valueOf(v);
    }

    public NumericNode numberNode(int v) {
        return IntNode.valueOf(v);
    }
    
    public NumericNode numberNode(long v) {
        return LongNode.valueOf(v);
    }

    /**
     * Returns a null node for {@code null}; otherwise the value as-is when exact,
     * or with trailing zeros stripped (zero mapping to the shared zero node).
     */
    public ValueNode numberNode(BigDecimal v) {
        if (v == null) {
            return nullNode();
        }
        // Exact mode keeps the scale, so 1.50 stays 1.50.
        if (_cfgBigDecimalExact) {
            return DecimalNode.valueOf(v);
        }
        // Zero is detected with compareTo rather than equals, so 0, 0.0 and 0.00 all take the zero
        // branch; otherwise 1.500 becomes 1.5 and 100 becomes 1E+2.
        return v.compareTo(BigDecimal.ZERO) == 0 ? DecimalNode.ZERO
                : DecimalNode.valueOf(v.stripTrailingZeros());
    }
    
    public ValueNode numberNode(BigInteger v) {
        if (v == null) {
            return nullNode();
        }
        // BigInteger values are wrapped without any normalization.
        return BigIntegerNode.valueOf(v);
    }
    
    public ObjectNode objectNode() {
        return new ObjectNode(this);
    }

    public ValueNode pojoNode(Object pojo) {
        return new POJONode(pojo);
    }

    /**
     * The RawValue is wrapped in a POJONode like any other object and is kept as that node's
     * value.
     */
    public ValueNode rawValueNode(RawValue value) {
        return new POJONode(value);
    }
    
    public TextNode textNode(String text) {
        return TextNode.valueOf(text);
    }
}
