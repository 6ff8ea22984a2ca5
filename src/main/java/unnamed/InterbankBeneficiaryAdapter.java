/*
 * Shows interbank beneficiaries in a RecyclerView and turns taps on each row's edit, approve and
 * delete controls into RequestParams handed to a BeneficiaryActionListener. Click listeners are
 * attached once per holder in onCreateViewHolder and read the adapter position only when tapped,
 * so they follow the row the holder is currently bound to. onBindViewHolder fills the texts, shows
 * the approve control only for "Not Approved" rows, and tints the edit icon and approve label with
 * the highlight colour. Binding and clicks share the items field, which updateItems swaps as a
 * whole.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class InterbankBeneficiaryAdapter extends RecyclerView.Adapter<InterbankBeneficiaryAdapter.ViewHolder> {

    /**
     * The caller's list is used as is, not copied, so any change to it needs a notify call or
     * updateItems before rows and clicks agree with it.
     */
    private ArrayList<Beneficiary> items;
    private final BeneficiaryActionListener listener;
    /**
     * Parsed with Color.parseColor on every bind, e.g. "#1A73E8"; a value it can't parse makes
     * binding throw IllegalArgumentException.
     */
    private final String highlightColor;
    private final Context context;


    public InterbankBeneficiaryAdapter(Context context, ArrayList<Beneficiary> items, BeneficiaryActionListener listener, String highlightColor) {
        this.items = items;
        this.listener = listener;
        this.highlightColor = highlightColor;
        this.context = context;
    }

    /**
     * Swaps the list reference and redraws every row. Existing listeners pick up the new list on
     * their next tap because they read the field, not a captured list.
     */
    public void updateItems(ArrayList<Beneficiary> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_items_interbank_beneficiary, parent, false);

        final ViewHolder holder = new ViewHolder(view);
        // Same ids the ViewHolder caches; looked up here so the listeners can be attached before
        // the holder is returned.
        final ImageView edit = (ImageView) view.findViewById(R.id.text_edit);
        final TextView approve = (TextView) view.findViewById(R.id.text_approve);
        final ImageView delete = (ImageView) view.findViewById(R.id.img_delete);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The position is read at tap time because a recycled holder shows different rows
               // over time; NO_POSITION (row removed or layout pending) is ignored so items.get
               // never gets -1.
               final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                RequestParams rqparams = new RequestParams();
                rqparams.setAccountNumber(items.get(adapterPosition).getAccountNumber());
                rqparams.setTransferLimit(items.get(adapterPosition).getTransactionLimit());
                rqparams.setBeneficiaryName(items.get(adapterPosition).getBeneficiaryName());
                rqparams.setIfscCode(items.get(adapterPosition).getIfscCode());
                // Only the edit action sends the status; approve and delete send account number,
                // limit, name and IFSC code only.
                rqparams.setStatus(items.get(adapterPosition).getStatus());

                listener.onEdit(rqparams);
            }
        });
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                RequestParams rqparams = new RequestParams();
                rqparams.setAccountNumber(items.get(adapterPosition).getAccountNumber());
                rqparams.setTransferLimit(items.get(adapterPosition).getTransactionLimit());
                rqparams.setBeneficiaryName(items.get(adapterPosition).getBeneficiaryName());
                rqparams.setIfscCode(items.get(adapterPosition).getIfscCode());

                listener.onApprove(rqparams);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;

                RequestParams rqparams = new RequestParams();
                rqparams.setAccountNumber(items.get(adapterPosition).getAccountNumber());
                rqparams.setTransferLimit(items.get(adapterPosition).getTransactionLimit());
                rqparams.setBeneficiaryName(items.get(adapterPosition).getBeneficiaryName());
                rqparams.setIfscCode(items.get(adapterPosition).getIfscCode());

                // Each action builds its own RequestParams, so the listener never receives a
                // shared instance.
                listener.onDelete(rqparams);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Beneficiary beneficiary = items.get(position);
        holder.beneficiaryName.setText(beneficiary.getBeneficiaryName());
        holder.accountNumber.setText(beneficiary.getAccountNumber());
        holder.transactionLimit.setText(beneficiary.getTransactionLimit());
        holder.statusView.setText(beneficiary.getStatus());

        holder.ifscCode.setText(beneficiary.getIfscCode());

        // Matching ignores case, so "not approved" also shows the button; GONE, not INVISIBLE,
        // lets other rows drop the empty space.
        if (beneficiary.getStatus().equalsIgnoreCase("Not Approved")) {
            holder.approveButton.setVisibility(View.VISIBLE);
        } else {
            holder.approveButton.setVisibility(View.GONE);
        }


        int color = Color.parseColor(highlightColor);

        holder.editIcon.setColorFilter(color);

        if (beneficiary.getStatus().equalsIgnoreCase("Approving")) {


        }

        // Label and colour are set on every bind, even when the button is hidden, so a recycled
        // holder always carries current values.
        holder.approveButton.setText(this.context.getString(R.string.Approve));

        holder.approveButton.setTextColor(color);


    }




    @Override
    public int getItemCount() {
        // Reads the current list each time, so the count always matches what onBindViewHolder
        // indexes.
        return items.size();
    }

    /**
     * Finds each row's views once per inflated layout so binding skips repeated lookups; editIcon
     * and approveButton are the same views the click listeners use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView editIcon;
        final TextView approveButton;
        final TextView beneficiaryName;
        final TextView accountNumber;
        final TextView transactionLimit;
        final TextView statusView;

        final TextView ifscCode;
        private ViewHolder(View view) {
            super(view);
            editIcon = (ImageView) view.findViewById(R.id.text_edit);
            approveButton = (TextView) view.findViewById(R.id.text_approve);
            beneficiaryName = (TextView) view.findViewById(R.id.text_beneficry_name);
            accountNumber = (TextView) view.findViewById(R.id.text_accountnumber_display);
            transactionLimit = (TextView) view.findViewById(R.id.text_transaction_limitdisplay);
            statusView = (TextView) view.findViewById(R.id.text_status_Display);
            ifscCode = (TextView) view.findViewById(R.id.text_ifsc_Display);

        }
    }
}
