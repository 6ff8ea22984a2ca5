/*
 * Abstract Jackson ValueNode subtype that adds only a protected no-argument constructor.
 */
package unnamed;

import com.fasterxml.jackson.databind.node.ValueNode;

public abstract class AbstractBaseException 
    extends ValueNode
{
    private static final long serialVersionUID = 1L;

    protected AbstractBaseException() { }
}
