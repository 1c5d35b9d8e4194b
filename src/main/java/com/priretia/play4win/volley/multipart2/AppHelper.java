/*
 * Converts a Bitmap to compressed bytes in one step, with the whole image held in memory.
 */
package com.priretia.play4win.volley.multipart2;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class AppHelper {

    /**
     * The bitmap as JPEG bytes, ready for a DataPart.
     */
    public static byte[] getFileDataFromDrawable(Context context, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality is 80 out of 100. Any alpha channel is dropped, since JPEG has none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
