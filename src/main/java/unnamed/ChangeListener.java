/*
 * Callback notified with the changed object, itself typed as ChangeListener.
 */
package unnamed;

public interface ChangeListener {
    public void onChanged(ChangeListener observable);
}
