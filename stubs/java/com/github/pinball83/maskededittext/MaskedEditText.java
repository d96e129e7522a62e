/*
 * Stand-in for a masked EditText library (not served by Maven Central; the code does not name it,
 * this one takes the package of pinball83's Masked-Edittext, which has getUnmaskedText()). Only what
 * the app calls and its layout needs: the mask comes from the layout's app:mask, '#' standing for
 * one typed digit and every other character shown as it is. The digits typed or set are shown in
 * the mask ("19601020" in "####.##.##" shows "1960.10.20"); getUnmaskedText() gives the digits.
 */
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.prinonex.drmusic4.R;

public class MaskedEditText extends AppCompatEditText {

    private final String mask;
    private boolean formatting;
    private boolean removedMaskOnly;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        mask = a.getString(R.styleable.MaskedEditText_mask);
        a.recycle();
        if (mask == null)
            return;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Deleting only mask characters (the "cm" after a height) deletes the digit before them.
                removedMaskOnly = count > 0 && after == 0 && !s.subSequence(start, start + count).toString().matches(".*[0-9].*");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting)
                    return;
                String digits = getUnmaskedText();
                if (removedMaskOnly && digits.length() > 0)
                    digits = digits.substring(0, digits.length() - 1);
                formatting = true;
                // The mask's own characters pass the input type's filter (the "cm" of a number field).
                InputFilter[] filters = s.getFilters();
                s.setFilters(new InputFilter[0]);
                s.replace(0, s.length(), applyMask(digits));
                s.setFilters(filters);
                Selection.setSelection(s, s.length());
                formatting = false;
            }
        });
    }

    /** The digits in the mask, up to the first '#' that no digit is left for. */
    private String applyMask(String digits) {
        StringBuilder shown = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && !digits.isEmpty(); i++) {
            if (mask.charAt(i) != '#')
                shown.append(mask.charAt(i));
            else if (d < digits.length())
                shown.append(digits.charAt(d++));
            else
                break;
        }
        return shown.toString();
    }

    public String getUnmaskedText() {
        return String.valueOf(getText()).replaceAll("[^0-9]", "");
    }
}
