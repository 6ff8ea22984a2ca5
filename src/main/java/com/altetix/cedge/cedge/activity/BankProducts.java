/*
 * Shows the bank's product links, stored as JSON in preferences, as a vertical list whose items
 * open their URL in an external viewer. onCreate sets the header text and theme color and wires
 * the back button to finish. It then decrypts the bank id into bankCode and parses the stored JSON
 * into LinkItem objects. Those items go to LinkAdapter together with linkClickListener, which
 * handles the taps.
 */
package com.altetix.cedge.cedge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.LinkItem;
import unnamed.LinkClickListener;
import com.google.gson.Gson;
import unnamed.LinkAdapter;
import unnamed.UiHelper;

public class BankProducts extends AppCompatActivity {

    private String bankCode;
    Context context;
    String label = "";
    private RecyclerView recyclerView;


    /**
     * A failure to start the view intent shows a toast instead of crashing. Examples are no
     * activity handling the URL or Uri.parse receiving a null URL.
     */
    private final LinkClickListener linkClickListener = link -> {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
            startActivity(i);
        } catch (Exception ignored) {
            Toast.makeText(BankProducts.this, "Something Went Wrong while opening the link", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankproduccts);
        context = this;
        UiHelper prefs = new UiHelper();
        String themeColor = AppPreferences.getHeaderlight(context);
        RelativeLayout rl_header = findViewById(R.id.rlay_header);
        RelativeLayout back = findViewById(R.id.img_back);

        TextView text_header = findViewById(R.id.text_header);
        text_header.setText(getString(R.string.bankproducts));

        recyclerView = findViewById(R.id.servicerecycler_list);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The value is decrypted with a key built from the Android id and the signature hash.
            // A failed decrypt is ignored and bankCode stays null.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
        } catch (Exception e) {
        }
        prefs.setStatusBarColor(context, themeColor);
        // Color.parseColor throws IllegalArgumentException for an unparseable theme color, and
        // this call is outside any try.
        rl_header.setBackgroundColor(Color.parseColor(themeColor));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Gson jsonMapper = new Gson();
        String productListData = AppPreferences.getProductListData(context);
        try {
            // Null or empty data leaves the recycler view without a layout manager or adapter, so
            // the screen shows no list.
            if (productListData != null && !productListData.isEmpty()) {
                // The anonymous TypeReference subclass serves only to supply the List<LinkItem>
                // type to Gson. Malformed JSON throws here, and the catch below leaves the list
                // unset.
                List<LinkItem> linkItems = jsonMapper.fromJson(productListData, new TypeReference<List<LinkItem>>() {
                }.getType());
                LinearLayoutManager l = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(l);
                LinkAdapter adapter = new LinkAdapter(themeColor, linkItems, linkClickListener);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }
}
