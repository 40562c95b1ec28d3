package com.fentalio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageUtils {

    /**
     * Base64 image text, with or without a "data:image/...;base64," prefix, to a Bitmap; null when
     * it is not an image.
     */
    public static Bitmap stringToBitmap(String data) {
        try {
            if (data.startsWith("data:")) {
                data = data.substring(data.indexOf(',') + 1);
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
