/*
 * Builds the FAQ screen as a fixed list of question and answer items, with a few answers swapped
 * or dropped depending on the bank code. The header and status bar take the stored header colour,
 * and the back control finishes the activity. The stored bank id is decrypted first, because it
 * decides which answer strings go into the list. The list is then handed, together with the header
 * colour, to FaqAdapter inside a vertical RecyclerView. Type 0 marks a question and type 1 an
 * answer.
 */
package com.altetix.cedge.cedge.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.FaqAdapter;
import unnamed.FaqItem;
import unnamed.UiHelper;

public class FAQ extends AppCompatActivity {

    /**
     * Decrypted bank id, used only to choose the answer strings below; it ends up as "" whenever
     * decryption throws or returns null.
     */
    private String bankCode;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_faq);
        UiHelper uiHelper = new UiHelper();
        String headerlight = AppPreferences.getHeaderlight(this);
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rlay_header);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.img_back);
        ((TextView) findViewById(R.id.text_header)).setText(getString(R.string.faq));

        CryptoHelper cryptoHelper = new CryptoHelper();

        try {
            // The key comes from the stored Android id combined with the encoded key seed. Any
            // exception is swallowed here, which leaves bankCode null.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(this),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(this), UiHelper.encodeKeySeed(UiHelper.getKeySeed(this))));
        }catch (Exception ignored){}
        // Turning null into "" lets the equalsIgnoreCase checks below run without null guards. An
        // empty code matches none of the bank codes, so the default answers are listed.
        if (bankCode == null) bankCode = "";


        uiHelper.setStatusBarColor(this, headerlight);
        headerLayout.setBackgroundColor(Color.parseColor(headerlight));
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FAQ.this.finish();
            }
        });

        // Items are shown in insertion order, so each question (type 0) must be added directly
        // before its answer (type 1). Note that quest8 is added before quest7.
        ArrayList<FaqItem> faqList = new ArrayList<>();

        faqList.add(new FaqItem(0, getString(R.string.quest1)));
        faqList.add(new FaqItem(1, getString(R.string.answer1)));
        faqList.add(new FaqItem(0, getString(R.string.quest2)));
        // The match ignores case, so "kscab" also picks answer2_kscab. Question 2 itself is the
        // same for every bank.
        if (bankCode.equalsIgnoreCase("KSCAB")) {

            faqList.add(new FaqItem(1, getString(R.string.answer2_kscab)));

        } else {

            faqList.add(new FaqItem(1, getString(R.string.answer2)));
        }


        faqList.add(new FaqItem(0, getString(R.string.quest3)));
        faqList.add(new FaqItem(1, getString(R.string.answer3)));
        faqList.add(new FaqItem(0, getString(R.string.quest4)));
        faqList.add(new FaqItem(1, getString(R.string.answer4)));
        faqList.add(new FaqItem(0, getString(R.string.quest5)));
        faqList.add(new FaqItem(1, getString(R.string.answer5)));
        faqList.add(new FaqItem(0, getString(R.string.quest6)));
        faqList.add(new FaqItem(1, getString(R.string.answer6)));
        faqList.add(new FaqItem(0, getString(R.string.quest8)));
        faqList.add(new FaqItem(1, getString(R.string.answer8)));
        // For GSCB and ADCB, question 7 and its answer are left out. For example, bankCode ""
        // gives 16 items, while "GSCB" gives 14. KVGB keeps the question but gets its own answer.
        if (!bankCode.equalsIgnoreCase("GSCB") && !bankCode.equalsIgnoreCase("ADCB")) {


            faqList.add(new FaqItem(0, getString(R.string.quest7)));

            if (bankCode.equalsIgnoreCase("KVGB")) {

                faqList.add(new FaqItem(1, getString(R.string.answer7_kvgb)));

            } else {

                faqList.add(new FaqItem(1, getString(R.string.answer7)));

            }


        }


        // The adapter gets the header colour as well, so the list follows the same theme as the
        // header.
        FaqAdapter faqAdapter = new FaqAdapter(faqList, headerlight);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(faqAdapter);
    }
}
