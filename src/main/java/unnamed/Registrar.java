package unnamed;

/**
 * Lets callers add and remove ChangeListener instances.
 */
public interface Registrar {

    public void addListener(ChangeListener listener);

    public void removeListener(ChangeListener listener);

}
