package unnamed;

/** Screen state 26/36 as MainScreenStateActivity names it: the same screen as KycRejectedFragment. */
public class SixthStepFragment extends KycRejectedFragment {
}
