package unnamed;

/** Screen state 25/35 as MainScreenStateActivity names it: the same screen as KycStatusFragment. */
public class FifthStepFragment extends KycStatusFragment {
}
