/*
 * Binds Beneficiary rows to a RecyclerView and turns a row into a RequestParams when its edit,
 * approve or delete control is tapped. The hooks request, key, detail, approve and editable let a
 * subclass change what a row shows and sends, while the layout, holder and click wiring stay the
 * same. Click listeners are attached once per holder, and each one looks up its row by adapter
 * position at tap time.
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

/**
 * The simplified IMPS beneficiaries (a mobile number at a bank): name, mobile number, limit,
 * status and bank per row. Edit, approve (shown while not approved) and delete reach the listener
 * as a RequestParams of the row, whose account number is the beneficiary's mobile number.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list itself, so changes the caller makes to that list appear
     * only after updateItems or another notify call.
     */
    private ArrayList<Beneficiary> items;
    final BeneficiaryActionListener listener;
    private final String highlightColor;
    private final Context context;

    public BeneficiaryAdapter(Context context, ArrayList<Beneficiary> items, BeneficiaryActionListener listener, String highlightColor) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.highlightColor = highlightColor;
    }

    /**
     * Redraws every row, because the new list may differ from the old one in size and order.
     */
    public void updateItems(ArrayList<Beneficiary> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /** The row's beneficiary as the screen's listener reads it. */
    RequestParams request(Beneficiary b) {
        // A new object is built on each tap, so the listener can keep or change it without
        // affecting the row; the mobile number is written into both the account and mobile fields.
        RequestParams p = new RequestParams();
        p.setAccountNumber(b.getMobileNumber());
        p.setMobileNumber(b.getMobileNumber());
        p.setBeneficiaryName(b.getName());
        p.setApprovedLimit(b.getTransferLimit());
        p.setSelectedBank(b.getBankName());
        p.setStatus(b.getStatus());
        return p;
    }

    String key(Beneficiary b) {
        return b.getMobileNumber();
    }

    String detail(Beneficiary b) {
        return b.getBankName();
    }

    /** Approving: the listener's onApprove (the UPI list approves through onEdit). */
    void approve(RequestParams p) {
        listener.onApprove(p);
    }

    /**
     * Subclass hook; here it shows the edit icon on every row.
     */
    boolean editable() {
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_interbank_beneficiary, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read at tap time, not at bind time, so a holder reused for another row
        // sends that row. NO_POSITION, which means the row is being removed or is not yet laid
        // out, is ignored.
        holder.editIcon.setOnClickListener(v -> { if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onEdit(request(items.get(holder.getAdapterPosition()))); });
        holder.approveButton.setOnClickListener(v -> { if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) approve(request(items.get(holder.getAdapterPosition()))); });
        holder.deleteIcon.setOnClickListener(v -> { if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onDelete(request(items.get(holder.getAdapterPosition()))); });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Beneficiary b = items.get(position);
        holder.name.setText(b.getName());
        holder.key.setText(key(b));
        holder.limit.setText(b.getTransferLimit());
        holder.status.setText(b.getStatus());
        holder.detail.setText(detail(b));
        // highlightColor must be a string that Color.parseColor accepts, such as #1A73E8; any
        // other value makes binding throw IllegalArgumentException.
        int color = Color.parseColor(highlightColor);
        holder.editIcon.setColorFilter(color);
        holder.editIcon.setVisibility(editable() ? View.VISIBLE : View.GONE);
        holder.approveButton.setText(context.getString(R.string.Approve));
        holder.approveButton.setTextColor(color);
        // Calling equalsIgnoreCase on the literal means not approved in any case shows the button,
        // while a null status hides it without throwing.
        holder.approveButton.setVisibility("Not Approved".equalsIgnoreCase(b.getStatus()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView editIcon, deleteIcon;
        final TextView approveButton, name, key, limit, status, detail;

        ViewHolder(View view) {
            super(view);
            editIcon = view.findViewById(R.id.text_edit);
            deleteIcon = view.findViewById(R.id.img_delete);
            approveButton = view.findViewById(R.id.text_approve);
            name = view.findViewById(R.id.text_beneficry_name);
            key = view.findViewById(R.id.text_accountnumber_display);
            limit = view.findViewById(R.id.text_transaction_limitdisplay);
            status = view.findViewById(R.id.text_status_Display);
            detail = view.findViewById(R.id.text_ifsc_Display);
        }
    }
}
