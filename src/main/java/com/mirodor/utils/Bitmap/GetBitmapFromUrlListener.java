/*
 * Callback that hands back an int action, a Bitmap and a String parameter.
 */
package com.mirodor.utils.Bitmap;

import android.graphics.Bitmap;

public interface GetBitmapFromUrlListener {
    public void postResult(int action, Bitmap bmp, String param);
}
