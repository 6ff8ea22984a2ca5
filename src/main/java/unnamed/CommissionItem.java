package unnamed;

/** One row of a transfer type's charges table: the amount range and the charge on it. */
public class CommissionItem {
    final String range, charge;

    public CommissionItem(String range, String charge) {
        this.range = range;
        this.charge = charge;
    }
}
