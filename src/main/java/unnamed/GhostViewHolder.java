/*
 * Ties a holder to a ViewGroup through the ghost_view_holder view tag. setCurrent stores the
 * holder and records that group as its host, getCurrent reads the tag back, and runPending acts
 * only while that tag still points at this holder.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.R;

public class GhostViewHolder
{
    private ViewGroup host;
    private Runnable pendingAction;

    public static GhostViewHolder getCurrent(ViewGroup viewGroup)
    {
        return (GhostViewHolder) viewGroup.getTag(R.id.ghost_view_holder);
    }

    static void setCurrent(ViewGroup parent, GhostViewHolder viewHolder)
    {
        parent.setTag(R.id.ghost_view_holder, viewHolder);
        if (viewHolder != null) {
            viewHolder.host = parent;
        }
    }

    /**
     * Runs the pending action while this holder is still the one attached to its host.
     */
    public void runPending()
    {
        // This needs a prior setCurrent, so host is set; once the tag is replaced or cleared, an
        // older holder does nothing here.
        if (getCurrent(this.host) == this) {
            if (this.pendingAction != null) {
                this.pendingAction.run();
            }
        }
    }
}
