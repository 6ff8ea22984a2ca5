package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The UPI beneficiaries: name, VPA, limit and status per row. A beneficiary not yet approved is
 * approved through the listener's onEdit (the screen asks for the OTP); UPI beneficiaries are not
 * modified, so the row has no edit icon.
 */
public class BeneficiaryAdapter3 extends BeneficiaryAdapter {

    public BeneficiaryAdapter3(Context context, ArrayList<Beneficiary> items, BeneficiaryActionListener listener, String highlightColor) {
        super(context, items, listener, highlightColor);
    }

    @Override
    RequestParams request(Beneficiary b) {
        RequestParams p = new RequestParams();
        p.setVpa(b.getVpa());
        p.setName(b.getName());
        p.setLimit(b.getTransferLimit());
        p.setStatus(b.getStatus());
        return p;
    }

    @Override
    String key(Beneficiary b) {
        return b.getVpa();
    }

    @Override
    String detail(Beneficiary b) {
        return b.getCreatedOn();
    }

    @Override
    void approve(RequestParams p) {
        listener.onEdit(p);
    }

    @Override
    boolean editable() {
        return false;
    }
}
