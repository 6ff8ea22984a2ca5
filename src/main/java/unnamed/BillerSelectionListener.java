package unnamed;

/** The name the Sarvatra recharge screen gives StateListener, whose lists it is passed to. */
public interface BillerSelectionListener extends StateListener {
}
