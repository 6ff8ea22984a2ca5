package unnamed;

public interface ValueWriter
{
    public void serialize(com.fasterxml.jackson.core.d g, com.fasterxml.jackson.databind.l ctxt)
        ;

    public void serializeWithType(com.fasterxml.jackson.core.d g, com.fasterxml.jackson.databind.l ctxt, ah2 typeSer)
        ;

    /*
    /**********************************************************************
    /* Base implementation class
    /**********************************************************************
     */
    
    public abstract static class ValueWriterAdapter implements ValueWriter
    {
        public boolean isEmpty(com.fasterxml.jackson.databind.l provider) {
            return false;
        }
    }
}
