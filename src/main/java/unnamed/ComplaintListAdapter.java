/*
 * Feeds a RecyclerView with rows built from BillerDetails items, in one of two modes chosen by the
 * constructor. With a BillSelectListener, each row shows a raised complaint, hides the raise and
 * form panels, and forwards a tap. Otherwise each row shows a payment. Tapping a row's raise area
 * toggles an inline complaint form, tracked by selectedPosition, and rebinds every row. Submitting
 * the form checks the mobile number and description, then hands a new BillerDetails to the
 * ComplaintListener. Every row's reason spinner shares one adapter and writes to the shared
 * selectedReason field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

public class ComplaintListAdapter extends RecyclerView.Adapter<ComplaintListAdapter.ComplaintViewHolder> {

    private final ArrayList<BillerDetails> items;
    private final ComplaintListener listener;
    String customerId;
    Context context;
    /**
     * Position of the one row whose complaint form is open; 999 is the value for no open row, and
     * every row starts closed.
     */
    int selectedPosition = 999;
    /**
     * One adapter shared by every row's spinner; it is attached to a spinner only when that
     * spinner lacks it, so rebinding keeps its selection.
     */
    ArrayAdapter<String> reasonAdapter;
    /**
     * Shared by all rows: holds the reason last picked in any row's spinner; a row submits the
     * reason its own spinner shows and uses this value only when that spinner has none.
     */
    String selectedReason;
    /**
     * Payment mode: complaintListener stays null, so onBindViewHolder takes the payment path that
     * uses the listener, context and spinner adapter given here.
     */
    public ComplaintListAdapter(ArrayList<BillerDetails> items,
                                ComplaintListener listener, String id, Context context,ArrayAdapter<String> adapter) {
        this.items = items;
        this.listener = listener;
        this.customerId=id;
        this.context=context;
        this.reasonAdapter=adapter;
    }

    /** The complaints raised (ComplaintRetrieveFragment): each row shows one; a tap reopens it (onBillerSelectedCom). */
    private BillSelectListener complaintListener;

    /**
     * The nulls passed here are never read, because the non-null complaintListener sends every
     * bind through bindComplaint and returns early.
     */
    public ComplaintListAdapter(ArrayList<BillerDetails> items, BillSelectListener complaintListener) {
        this(items, null, null, null, null);
        this.complaintListener = complaintListener;
    }

    /**
     * Reuses the payment row's views for complaint fields; for example, billerName shows the
     * complaint id. Date and statuses are read by key and cast to String, so a non-String value
     * there would throw.
     */
    private void bindComplaint(ComplaintViewHolder holder, BillerDetails complaint) {
        holder.billerName.setText(complaint.getComplaintId());
        holder.paymentId.setText(complaint.getComplaintType());
        holder.amount.setText(complaint.getComplaintDesc());
        holder.dateTime.setText((String) complaint.get("ComplaintDate"));
        holder.paymentStatus.setText((String) complaint.get("ComplaintStatus"));
        holder.bbpsRefNo.setText((String) complaint.get("ResponseStatus"));
        holder.raiseLayout.setVisibility(View.GONE);
        holder.complaintsLayout.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> complaintListener.onBillerSelectedCom(complaint));
    }

    @Override
    public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_paymentlist_items_complaint, parent, false);
        return new ComplaintViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ComplaintViewHolder holder, final int position) {

        // Complaint mode binds and returns, skipping all form wiring below.
        if (complaintListener != null) {
            bindComplaint(holder, items.get(position));
            return;
        }
        try {
            final BillerDetails billerdata = items.get(position);
            holder.billerName.setText(billerdata.getBillerName());
            holder.paymentId.setText(billerdata.getPaymentId());
            holder.amount.setText(billerdata.getAmount());
            holder.dateTime.setText(billerdata.getTransactionDateTime());
            holder.bbpsRefNo.setText(billerdata.getBbpsRefNo());
            holder.paymentStatus.setText(billerdata.getPaymentStatus());
            new UiHelper().styleButton(holder.submitButton,customerId);
            // The reference views are shown only for a non-empty reference number; otherwise they
            // are hidden.
            if (billerdata.getBbpsRefNo() != null && !billerdata.getBbpsRefNo().isEmpty()) {
                holder.bbpsRefNo.setVisibility(View.VISIBLE);
                holder.refNoView.setVisibility(View.VISIBLE);
            } else {
                holder.bbpsRefNo.setVisibility(View.GONE);
                holder.refNoView.setVisibility(View.GONE);
            }
            new UiHelper().styleButton(holder.submitButton,customerId);
            // Identity check: a recycled holder that already has this adapter is left alone, so
            // its current reason selection is not reset on every rebind.
            if (holder.reasonSpinner.getAdapter() != reasonAdapter) {
                holder.reasonSpinner.setAdapter(reasonAdapter);
            }
            // Only the row matching selectedPosition shows its form. With selectedPosition 3, row
            // 3 becomes visible and all others are hidden. A recycled holder therefore never keeps
            // a stale open form.
            if (position != selectedPosition) {
                holder.complaintsLayout.setVisibility(View.GONE);
            } else {
                if (selectedPosition != 999) {
                    holder.complaintsLayout.setVisibility(View.VISIBLE);
                }
            }
            holder.raiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open row sets 999 and closes it; tapping another row moves the
                    // form there. For example, with row 2 open, a tap on row 5 gives 5, and the
                    // full rebind then hides row 2's form.
                    selectedPosition = (selectedPosition == position) ? 999 : position;
                    // Hides this row's form at once. When a row is opening, its form is already
                    // gone and the rebind shows it.
                    if (holder.complaintsLayout.getVisibility() == View.VISIBLE) {
                        holder.complaintsLayout.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            });

            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order and stop at the first failure, so only one field gets an
                    // error. The mobile check counts characters only, so any 10 or more pass.
                    if (holder.mobileInput.getText().toString().length() < 10) {
                        holder.mobileInput.setError(context.getString(R.string.invalidMobile));
                    } else if (holder.descriptionInput.getText().toString().isEmpty()) {
                        holder.descriptionInput.setError(context.getString(R.string.err_msg_compalintdesc));
                    } else {
                        new UiHelper().prepareSubmission(context);
                        String mobileNo = holder.mobileInput.getText().toString();
                        String description = holder.descriptionInput.getText().toString();
                        // The reference is read back from the row's TextView, which holds the
                        // item's bbpsRefNo even when those views are hidden.
                        String bbpsRing = holder.bbpsRefNo.getText().toString();
                        BillerDetails data = new BillerDetails();
                        Object shownReason = holder.reasonSpinner.getSelectedItem();
                        // Prefers the reason this row's spinner shows; the shared selectedReason,
                        // possibly set from another row, is used only when the spinner has no
                        // selection.
                        data.setComplaintReason(shownReason != null ? shownReason.toString() : selectedReason);
                        data.setComplaintDescription(description);
                        data.setMobileNumber(mobileNo);
                        data.setBbpsRefNo(bbpsRing);
                        listener.onComplaintSubmitted(data);
                    }
                }
            });

            // Re-registered on each bind, so a recycled spinner reports into the shared field
            // rather than to a listener from an earlier row.
            holder.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // This position is the spinner item index and shadows the row position from
                    // onBindViewHolder.
                    selectedReason = parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Nothing is selected, so no reason is held.
                    selectedReason = null;
                }
            });
        } catch (Exception e) {
            e.getMessage();

        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which is held without copying, so changes the
        // caller makes show after a notify call.
        return items.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row needs no further
     * findViewById calls.
     */
    public static class ComplaintViewHolder extends RecyclerView.ViewHolder {

        final TextView billerName;
        final TextView paymentId;
        final TextView amount;
        final TextView dateTime;
        final TextView bbpsRefNo;
        final TextView paymentStatus;
        RelativeLayout viewLayout;
        RelativeLayout complaintsLayout;
        EditText mobileInput;
        EditText descriptionInput;
        Button submitButton;
        final TextView refNoView;
        Spinner reasonSpinner;
        LinearLayout raiseLayout;

        private ComplaintViewHolder(View itemView) {
            super(itemView);
            billerName = itemView.findViewById(R.id.text_biller_name_dispaly);
            paymentId = itemView.findViewById(R.id.text_paymentid_disaply);
            amount = itemView.findViewById(R.id.text_payment_amount_disaply);
            dateTime = itemView.findViewById(R.id.text_txn_date_time_disaply);
            bbpsRefNo = itemView.findViewById(R.id.text_bbps_ref_no_displyay);
            paymentStatus = itemView.findViewById(R.id.text_payment_status_disaply);
            viewLayout = itemView.findViewById(R.id.rlay_View);
            complaintsLayout = itemView.findViewById(R.id.rlay_reterviecomplaints);
            mobileInput = itemView.findViewById(R.id.edit_mobileno);
            descriptionInput = itemView.findViewById(R.id.edit_complaintdesc);
            submitButton = itemView.findViewById(R.id.btn_submit_complaints);
            refNoView = itemView.findViewById(R.id.text_bbps_ref_no);
            reasonSpinner = itemView.findViewById(R.id.spin_complaintreason);
            raiseLayout = itemView.findViewById(R.id.lin_raisetext);
            List<String> testList = new ArrayList<>();
            testList.add("Transaction Successful, account not updated");
            testList.add("Amount deducted, biller account credited but transaction ID not received");
            testList.add("Amount deducted, biller account not credited & transaction ID not received");
            testList.add("Amount deducted multiple times");
            testList.add("Double payment updated");
            testList.add("Erroneously paid in wrong account");

        }
    }


}
