/*
 * Stand-in for a masked EditText library (not served by Maven Central; the code does not name it,
 * this one takes the package of pinball83's Masked-Edittext, which has getUnmaskedText()). Only what
 * the app calls: the mask here is every character that is not a digit, so getUnmaskedText() gives
 * the digits typed ("1990.05.12" gives "19900512").
 */
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUnmaskedText() {
        return String.valueOf(getText()).replaceAll("[^0-9]", "");
    }
}
