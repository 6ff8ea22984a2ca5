package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Stands in for the SearchableSpinner of the searchable-spinner library (com.toptoche, not served
 * by a Maven registry). The screens use it as a Spinner (adapter, selection, enabled state) with a
 * title for its list; here the list opens as a Spinner's own drop-down with the title as its
 * prompt, without the library's search box.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Like the library's list, which reads the adapter's items when it opens and sets the adapter
     * again on the first pick: screens fill the adapter's list after setting it, without notifying.
     */
    @Override
    public boolean performClick() {
        if (getAdapter() != null && getCount() != getAdapter().getCount()) {
            setAdapter(getAdapter());
        }
        return super.performClick();
    }

    /** The title of the list the spinner opens. */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
