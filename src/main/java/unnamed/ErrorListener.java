package unnamed;

/** The dialog result callback (StringCallback) under the name the screens give their fields. */
public interface ErrorListener extends StringCallback {
}
