/*
 * Loads fonts/<fontName>.ttf from the app assets, so "Bold" gives fonts/Bold.ttf, creates a new
 * Typeface on each call and sets it on the TextView.
 */
package com.mirodor.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import com.mirodor.iden.App;

public class FontUtils {
    public void applyFontToText(TextView txtView, String fontName) {
        Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/" + fontName + ".ttf");
        txtView.setTypeface(font);
    }
}
