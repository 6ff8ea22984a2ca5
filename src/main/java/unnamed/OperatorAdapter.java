/*
 * Fills PickerAdapter's rows with each biller's name and passes the tapped biller to the listener
 * as the chosen operator. On top of the base binding, it loads each biller's logo with Glide.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** Billers by name and logo; a tap reports the biller as the chosen operator. */
public class OperatorAdapter extends PickerAdapter<BillerDetails> {

    private final BillSelectListener listener;
    private final Context context;

    public OperatorAdapter(ArrayList<BillerDetails> items, BillSelectListener listener, Context context) {
        super(items);
        this.listener = listener;
        this.context = context;
    }

    @Override
    String label(BillerDetails item) {
        return item.getBillerName();
    }

    @Override
    void picked(BillerDetails item) {
        listener.onOperatorSelected(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The base binding runs first, so the label is in place before the logo request starts.
        super.onBindViewHolder(holder, position);
        String logo = items.get(position).getBillerLogo();
        // A biller with no logo URL starts no Glide request for its row.
        if (logo != null) {
            Glide.with(context).load(logo).into(holder.logo);
        }
    }
}
