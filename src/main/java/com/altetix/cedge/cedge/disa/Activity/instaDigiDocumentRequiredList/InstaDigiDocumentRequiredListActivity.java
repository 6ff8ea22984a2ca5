package com.altetix.cedge.cedge.disa.Activity.instaDigiDocumentRequiredList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.cedge.cedge.disa.Activity.login.LoginActivity;
import com.altetix.cscb.cscb.R;

import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.LocaleHelper;

/**
 * Lists the documents the digital account opening asks for (Aadhaar or an officially valid
 * document, PAN card or Form 60, photo and signature). Proceed opens the mobile-number login of
 * the account opening; back returns to the screen that opened this one.
 */
public class InstaDigiDocumentRequiredListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_digi_document_required_list);

        Button proceedButton = findViewById(R.id.btn_documentRequired_proceed);
        proceedButton.setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        findViewById(R.id.btn_documentRequired_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
        SplitCompat.installActivity(this);
    }
}
