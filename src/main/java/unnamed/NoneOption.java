/*
 * An option named "none" with SymmetryMode.NONE that always reports itself as available.
 */
package unnamed;

public class NoneOption extends OptionBase implements SessionContract {

    public NoneOption() {
        setName("none");
        setMode(SymmetryMode.NONE);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
