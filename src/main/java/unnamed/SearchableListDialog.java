/*
 * Builds and shows a fresh dialog on each show() call: a search field over a list of the given
 * strings. Typing filters the list through the adapter's filter. A tap reports the value and its
 * index in the unfiltered list to the listener, then closes the dialog. show() reads cancellable,
 * searchable and style once while building, so the setters must come first; the listener is read
 * only when a row is tapped.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * A list to pick one value from, with a search field that filters it (Positive Pay's account and
 * transaction-code pickers); the picked value and its position in the full list go to the listener.
 */
public class SearchableListDialog {

    /** Told the picked value and its position in the list given. */
    public interface OnItemSelectedListener {
        void onItemSelected(String value, int position);
    }

    private final Activity activity;
    private final List<String> items;
    private final String title;
    private final int style;
    private final String closeText;
    private boolean cancellable, searchable;
    private OnItemSelectedListener listener;

    public SearchableListDialog(Activity activity, List<String> items, String title, int style, String closeText) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.style = style;
        this.closeText = closeText;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(activity);
        search.setHint(title);
        // With searchable false the field is gone but still wired to the filter; nothing can be
        // typed into it, so the list stays whole.
        search.setVisibility(searchable ? View.VISIBLE : View.GONE);
        ListView list = new ListView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
        list.setAdapter(adapter);
        layout.addView(search);
        layout.addView(list);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title).setView(layout).setCancelable(cancellable)
                .setNegativeButton(closeText, null).create();
        // A zero style leaves the window's default animations, and the window is checked for null
        // before its attributes are written.
        if (style != 0 && dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = style;
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter filters asynchronously and changes which item each adapter position
                // points at, so after a search the positions no longer match the items list.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position is in the filtered adapter, so the value is read from the adapter and
            // mapped back by indexOf. With duplicate strings this gives the first equal entry: for
            // items [A, B, A], tapping the second A reports 0.
            String value = adapter.getItem(position);
            if (listener != null) {
                listener.onItemSelected(value, items.indexOf(value));
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
