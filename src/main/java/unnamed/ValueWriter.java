/*
 * Contract for values that write themselves to a Jackson JsonGenerator, either plainly or with
 * type information through a TypeSerializer. The nested abstract adapter leaves both writes to
 * subclasses and supplies an isEmpty answer.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

public interface ValueWriter
{
    public void serialize(JsonGenerator g, SerializerProvider ctxt)
        ;

    public void serializeWithType(JsonGenerator g, SerializerProvider ctxt, TypeSerializer typeSer)
        ;

    /*
    /**********************************************************************
    /* Base implementation class
    /**********************************************************************
     */
    
    public abstract static class ValueWriterAdapter implements ValueWriter
    {
        /**
         * Always false, so a value built on this adapter is never treated as empty, whatever the
         * provider.
         */
        public boolean isEmpty(SerializerProvider provider) {
            return false;
        }
    }
}
