/*
 * A TextView subclass with only the Context constructor, which XML inflation cannot use.
 */
package com.selnotec.tru_Realty.Util;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class ChipTextView extends AppCompatTextView {
    public ChipTextView(Context context) {
        super(context);
    }
}
