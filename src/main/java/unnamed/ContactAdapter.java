/*
 * Lists contact strings of the form name-number, split at the last dash, shown in
 * BillerAdapter.Row views, with taps reported to a LocationPickListener.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The phone contacts as "name-number" entries: each row shows the name and number; a tap hands the number and name to onContactSelected. */
public class ContactAdapter extends RecyclerView.Adapter<BillerAdapter.Row> {
    private List<String> contacts;
    private final LocationPickListener listener;

    public ContactAdapter(Context context, List<String> contacts, LocationPickListener listener) {
        // Copied, so later changes to the caller's list do not reach the adapter until updateList
        // is called.
        this.contacts = new ArrayList<>(contacts);
        this.listener = listener;
    }

    public void updateList(List<String> list) {
        contacts = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public BillerAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillerAdapter.Row(parent);
    }

    @Override
    public void onBindViewHolder(BillerAdapter.Row row, int position) {
        String contact = contacts.get(position);
        // Splitting at the last dash keeps dashes inside names: "A-B-123" gives name "A-B" and
        // number "123"; with no dash, both are the whole string.
        int dash = contact.lastIndexOf('-');
        String name = dash < 0 ? contact : contact.substring(0, dash);
        String number = dash < 0 ? contact : contact.substring(dash + 1);
        row.show(name, number);
        // The listener gets the number first, then the name.
        row.itemView.setOnClickListener(v -> listener.onContactSelected(number, name));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
