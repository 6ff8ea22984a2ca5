/*
 * Shows a list of notification entries in a RecyclerView. Each row is inflated from one layout,
 * and its three text views are filled with the message, date and title of the item at that row's
 * position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Holds the caller's list by reference. Later changes the caller makes to it reach the screen
     * only after the adapter is notified of them.
     */
    private final ArrayList<NotificationItem> items;

    public NotificationAdapter(ArrayList<NotificationItem> items) {
        this.items = items;
    }
    @Override
    public NotificationAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // The RecyclerView passes a position from zero to getItemCount() minus one, so get() stays
        // in range while the list is unchanged.
        final NotificationItem notificationItem = items.get(position);
        holder.notificationText.setText(notificationItem.getMessage());
        holder.dateText.setText(notificationItem.getDate());
        holder.titleText.setText(notificationItem.getTitle());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final TextView notificationText;
        final TextView titleText;

        /**
         * Looks up the three text views once per holder, so binding a recycled row does not search
         * the view tree again.
         */
        private NotificationViewHolder(View itemView) {
            super(itemView);
            dateText=(TextView) itemView.findViewById(R.id.text_date);
            notificationText=(TextView) itemView.findViewById(R.id.text_notification);
            titleText=(TextView) itemView.findViewById(R.id.text_title);
        }
    }

}
