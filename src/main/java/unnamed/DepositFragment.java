package unnamed;

import com.altetix.cscb.cscb.R;

/** NAS 'deposit': open FD, RD and tax-saver deposits, close RD/FD, deposit history, nominee (home tile group 7). */
public class DepositFragment extends AreaMenuFragment {

    @Override
    protected int title() {
        return R.string.edeposit;
    }

    @Override
    protected Entry[] entries() {
        return new Entry[] {
                new Entry(codes("MOB_F_FixedDeposit"), R.string.text_fixeddeposit, FixedDepositFragment.class),
                new Entry(codes("MOB_F_RecDeposit"), R.string.text_recuringdeposit, RecurringDepositFragment.class),
                new Entry(codes("MOB_F_ETaxSaverDepositAccount"), R.string.etaxsave, TaxSaverDepositFragment.class),
                // Closing an RD goes on to delete its standing instruction ("0" is the enquiry).
                new Entry(codes("MOB_F_FixedDeposit", "MOB_F_RecDeposit"), R.string.text_closedFDRd, ClosedRdAccountFragment.class,
                        "setStandingInstructionDelete", "1"),
                new Entry(codes("MOB_F_FixedDeposit", "MOB_F_RecDeposit", "MOB_F_ETaxSaverDepositAccount"), R.string.text_deposithistory,
                        DepositAccountHistoryFragment.class),
                new Entry(codes("MOB_F_NomineeRegistration"), R.string.nominee_details, NomineeFragment.class),
        };
    }
}
