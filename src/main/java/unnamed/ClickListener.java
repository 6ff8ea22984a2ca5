package unnamed;

/** Tap on a Sarvatra category row: the row's name and id (ServiceAdapter reports the name as both). */
public interface ClickListener extends DetailsCallback {

    void onClick(String name, String id);

    @Override
    default void onItemSelected(String name) {
        onClick(name, name);
    }
}
