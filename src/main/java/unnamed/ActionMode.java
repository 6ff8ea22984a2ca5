/*
 * Abstract base for an action mode. Subclasses supply the title, subtitle, custom view, menu,
 * inflater, invalidation and finishing. This class keeps only an arbitrary tag object and a
 * title-optional hint, and each getter returns its value unchanged. The nested Callback interface
 * declares the create, prepare, item-click and destroy hooks, each of which receives the mode.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode
{
    /**
     * Null until setTag is called; nothing in this class reads it.
     */
    private Object mTag;
    /**
     * False until setTitleOptionalHint is called.
     */
    private boolean mTitleOptionalHint;

    public interface Callback
    {
        boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem);

        boolean onCreateActionMode(ActionMode actionMode, Menu menu);

        void onDestroyActionMode(ActionMode actionMode);

        boolean onPrepareActionMode(ActionMode actionMode, Menu menu);
    }

    public abstract void finish();

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public Object getTag()
    {
        return mTag;
    }

    public abstract CharSequence getTitle();

    public boolean getTitleOptionalHint()
    {
        return mTitleOptionalHint;
    }

    public abstract void invalidate();

    public abstract boolean isUiFocusable();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(int id);

    public abstract void setSubtitle(CharSequence subtitle);

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public abstract void setTitle(int id);

    public abstract void setTitle(CharSequence title);

    public void setTitleOptionalHint(boolean titleOptional)
    {
        mTitleOptionalHint = titleOptional;
    }

}
