package unnamed;


/** A handler that keeps named states and values in its context. */
public abstract class BaseConfig {
    public final Context2 context;

    protected BaseConfig(Context2 context) {
        this.context = context;
    }

    public void setState(String key, Payload2 state) {
        context.states.put(key, state);
    }

    public void setValue(String key, String value) {
        context.values.put(key, value);
    }
}
