package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the pin-edittext-field library's LinePinField (not served by a registry): a digit field
 * of a fixed number of places (6, the MPIN's length) that hands the text to its listener once every
 * place is filled.
 */
public class LinePinField extends AppCompatEditText {
    public interface OnTextCompleteListener {
        boolean onTextComplete(String enteredText);
    }

    private static final int FIELDS = 6;
    private OnTextCompleteListener listener;

    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIELDS)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == FIELDS && listener != null) {
                    listener.onTextComplete(s.toString());
                }
            }
        });
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        this.listener = listener;
    }
}
