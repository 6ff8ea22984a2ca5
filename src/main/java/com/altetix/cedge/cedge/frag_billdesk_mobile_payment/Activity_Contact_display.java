/*
 * Lets the user pick a phone contact or type a new number, and returns the choice to the calling
 * screen as an activity result. loadContacts reads every phone row from the contacts provider into
 * a sorted, de-duplicated list of "name-number" strings and binds it to the RecyclerView through
 * ContactAdapter. filterContacts then narrows that same list on each search edit and pushes the
 * result to the adapter. The contacts list and contactAdapter are shared state, so loading must
 * finish before any filtering runs. Back, the back button and a pick all end the screen with
 * RESULT_OK, and only a pick carries a non-empty value.
 */
package com.altetix.cedge.cedge.frag_billdesk_mobile_payment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import unnamed.AppPreferences;
import unnamed.ContactAdapter;
import unnamed.LocationPickListener;
import unnamed.UiHelper;

public class Activity_Contact_display extends BA {

    private Context context;

    private RecyclerView contactList;

    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Full "name-number" list built by loadContacts; filterContacts reads it but never changes it,
     * so clearing the search restores every entry.
     */
    private ArrayList<String> contacts;

    private UiHelper themeHelper;

    private ContactAdapter contactAdapter;

    /**
     * Callback handed to ContactAdapter; only onContactSelected acts, while onContactAction does
     * nothing.
     */
    private final LocationPickListener contactPickListener = new LocationPickListener() {
        @Override
        public void onContactAction(String name, String number) {
        }

        @Override
        public void onContactSelected(String name, String number) {
            // Sets the picked value as the result under the same key that back navigation fills
            // with an empty string, then closes the screen.
            Intent contactIntent = new Intent();
            contactIntent.putExtra("str_contactnumber", name);
            setResult(RESULT_OK, contactIntent);
            finish();
        }
    };

    private void loadContacts() {
        // The TreeSet drops duplicate "name-number" strings and keeps them in case-sensitive
        // natural order, which replaces the provider's uppercase-name sort.
        Set<String> contactSet = new TreeSet<>();
        contacts = new ArrayList<>();

        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                "UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC"
        );

        while (cursor != null && cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Strips everything but letters and digits, then keeps the last ten characters; for
            // example "+1 (555) 010-2345" becomes "15550102345", which is eleven characters and is
            // cut to "5550102345".
            number = number.replaceAll("[^a-zA-Z0-9]", "");
            // Keep only the last 10 characters of the number
            if (number.length() > 10) {
                number = number.substring(number.length() - 10);
            }

            contactSet.add(name + "-" + number);
            // The list is refilled from the set after every row, so it always mirrors the set in
            // sorted order.
            contacts.clear();
            contacts.addAll(contactSet);
        }

        // context must already be set by onCreate, since both the layout manager and the adapter
        // are built with it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        contactList.setLayoutManager(layoutManager);
        contactList.setHasFixedSize(true);
        contactAdapter = new ContactAdapter(context, contacts, contactPickListener);
        contactList.setAdapter(contactAdapter);
        // The cursor is closed only after the loop; a null cursor just yields an empty list.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void filterContacts(String query) {
        ArrayList<String> manual = new ArrayList<>();
        ArrayList<String> filtered = new ArrayList<>();
        ArrayList<String> combined = new ArrayList<>();

        // Matching is a case-insensitive substring test on the whole "name-number" string, so a
        // query can hit either part; an empty query matches every entry.
        for (String contact : contacts) {
            if (contact.toLowerCase().contains(query.toLowerCase())) {
                filtered.add(contact);
            } else {
                // Offer the typed text as a new number when it holds more than one digit
                String manualEntry = "New Number-" + query;
                // The manual entry is added only when at least one contact fails to match and the
                // query holds two or more digits, and manual never holds more than one entry. For
                // example, query "98" with "Ann-9812345678" and "Bob-5550102345" gives ["New
                // Number-98", "Ann-9812345678"].
                String digitsOnly = query.replaceAll("[^0-9]", "");
                if (digitsOnly.length() > 1) {
                    manual.clear();
                    manual.add(manualEntry);
                }
            }
        }

        // The typed-number entry always comes before the matching contacts.
        combined.addAll(manual);
        combined.addAll(filtered);
        contactAdapter.updateList(combined);
    }

    @Override
    public void onBackPressed() {
        // An empty value under the usual key tells the caller that nothing was chosen.
        Intent contactIntent = new Intent();
        contactIntent.putExtra("str_contactnumber", "");
        setResult(RESULT_OK, contactIntent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because loadContacts uses it.
        context = this;

        setContentView(R.layout.activity_contact_display);

        contactList = findViewById(R.id.recylcer_contactlist);
        searchEdit = findViewById(R.id.edt_search_contact);
        clearButton = findViewById(R.id.img_clear_edt);
        ImageView backButton = findViewById(R.id.back);
        RelativeLayout headerBar = findViewById(R.id.rlay_header);

        themeHelper = new UiHelper();
        AppPreferences.getThemeName(context);
        String selectedTheme = AppPreferences.getHeaderlight(context);
        themeHelper.applyTheme(context, selectedTheme);

        // The header preference must be a colour string that Color.parseColor accepts, such as
        // "#RRGGBB", or this throws IllegalArgumentException.
        headerBar.setBackgroundColor(Color.parseColor(selectedTheme));

        // Runs before the search listener is attached, so filterContacts always finds contacts and
        // contactAdapter set.
        loadContacts();

        backButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("str_contactnumber", "");
            setResult(RESULT_OK, intent);
            finish();
        });
        clearButton.setOnClickListener(v -> {
            searchEdit.setText("");
            // Clearing the text also triggers afterTextChanged, which re-filters with an empty
            // query and so shows the full list again.
            themeHelper.refreshTheme(context);
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows only when the text has non-blank content, while the
                // filtering below uses the untrimmed text.
                if (charSequence.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterContacts(editable.toString());
            }
        });
    }
}
