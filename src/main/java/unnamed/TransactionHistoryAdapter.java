/*
 * RecyclerView adapter for transfer history rows. It binds each TransactionItem's fields into a
 * row, shows optional sections only when their data is present, and reports row actions to an
 * AccountClickListener. Click listeners are attached once per holder when it is created, and each
 * click looks up its item by the holder's current position. mode decides whether
 * scheduled-transfer rows offer deletion.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {

    /**
     * Holds the caller's list without copying, so changes to that list need matching notify calls
     * before the RecyclerView sees them.
     */
    private final ArrayList<TransactionItem> items;
    String mode;
    AccountClickListener accountdeletelistener;


    public TransactionHistoryAdapter(ArrayList<TransactionItem> items, String mode, AccountClickListener accountdeletelistener) {
        this.items = items;
        this.mode = mode;
        this.accountdeletelistener = accountdeletelistener;
    }

    /**
     * Attaching listeners here, not in onBindViewHolder, keeps one listener per recycled view
     * instead of re-creating them on every bind.
     */
    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_items_transaction_history, parent, false);

        TransactionViewHolder transactionHolder = new TransactionViewHolder(view);
        ImageView imageView = view.findViewById(R.id.img_delete);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder may have moved.
                // NO_POSITION, for example during a pending removal, is ignored.
                int position = transactionHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Delete passes the item's reference value, while the details click passes its id;
                // the two listener methods receive different fields.
                String val = items.get(position).getReference();
                accountdeletelistener.onDelete(val);
            }
        });

        RelativeLayout relativelayout_open = view.findViewById(R.id.rlay_View);
        relativelayout_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = transactionHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                String id = items.get(position).getId();
                accountdeletelistener.onDetails(id);
            }
        });
        return transactionHolder;
    }

    /**
     * Recycled views keep their previous visibility, so each optional section is set explicitly in
     * both branches. The delete/row pair is the exception, and is touched only in schedule mode.
     */
    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        TransactionItem item = items.get(position);

        holder.fromAccount.setText(item.getFromAccount());
        holder.toAccount.setText(item.getToAccount());
        holder.accountTypeText.setText(item.getAccountType());
        holder.amountText.setText(item.getAmount());
        holder.dateText.setText(item.getDate());
        holder.referenceNoText.setText(item.getReferenceNo());
        holder.requestStatus.setText(item.getStatus());
        // Only a "Failed" status, matched ignoring case, shows the error label and text; any other
        // status hides both.
        if(item.getStatus().equalsIgnoreCase("Failed")) {
            holder.errorText.setText(item.getErrorText());
            holder.errorText.setVisibility(View.VISIBLE);
            holder.errorLabel.setVisibility(View.VISIBLE);
        }else{
            holder.errorText.setVisibility(View.GONE);
            holder.errorLabel.setVisibility(View.GONE);
        }
        // Only "schedule" mode with a "Pending" status shows the delete control and hides the row
        // layout. Other statuses in "schedule" mode hide the delete control and show the row
        // layout. Other modes leave both views as they were.
        if(mode.equalsIgnoreCase("schedule")) {
            if (item.getStatus().equalsIgnoreCase("Pending")) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.rowLayout.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.VISIBLE);
            }
        }
        // The IFSC row appears only for a non-null, non-empty code, and the beneficiary row
        // follows the same rule below.
        if (item.getIfscCode() != null && !item.getIfscCode().isEmpty()) {
            holder.ifscRow.setVisibility(View.VISIBLE);
            holder.ifscCodeText.setText(item.getIfscCode());
        } else {
            holder.ifscRow.setVisibility(View.GONE);
        }
        if (item.getBeneficiaryName() != null && !item.getBeneficiaryName().equalsIgnoreCase("") && !item.getBeneficiaryName().isEmpty()) {
            holder.beneficiaryName.setText(item.getBeneficiaryName());
            holder.beneficiaryRow.setVisibility(View.VISIBLE);
        } else {
            holder.beneficiaryRow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every child view once per holder, so binding only sets text and visibility.
     * rowLayout is the same view that opens details on click.
     */
    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        final TextView fromAccount, toAccount, requestStatus, errorText, dateText, amountText, accountTypeText, referenceNoText, ifscCodeText;
        final TextView beneficiaryName,errorLabel;
        TableRow ifscRow, beneficiaryRow;
        RelativeLayout rowLayout;
        ImageView deleteButton;
        private TransactionViewHolder(View itemView) {
            super(itemView);
            accountTypeText = itemView.findViewById(R.id.text_accounttype_display);
            amountText = itemView.findViewById(R.id.text_amount_display);
            dateText = itemView.findViewById(R.id.text_date_display);
            referenceNoText = itemView.findViewById(R.id.text_referenceno_display);
            requestStatus = itemView.findViewById(R.id.text_reqeuststatus_display);
            errorLabel = itemView.findViewById(R.id.text_errormessage);
            errorText = itemView.findViewById(R.id.text_errormessage_display);
            fromAccount = itemView.findViewById(R.id.text_from_accountnumber_display);
            toAccount = itemView.findViewById(R.id.text_to_accountnumber_display);
            ifscCodeText = itemView.findViewById(R.id.text_ifsc_code_display);
            beneficiaryName = itemView.findViewById(R.id.text_beneficiaryname_Display);
            ifscRow = itemView.findViewById(R.id.table_ifsc);
            beneficiaryRow = itemView.findViewById(R.id.table_beneficiary);
            rowLayout = itemView.findViewById(R.id.rlay_View);
            deleteButton = itemView.findViewById(R.id.img_delete);
        }
    }
}
