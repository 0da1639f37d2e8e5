package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * AppHelper.java
 * Helper konversi gambar ke byte array dan resize bitmap
 */
public class AppHelper {

    // Convert Drawable (harus BitmapDrawable) ke byte array JPEG
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        if (drawable == null) {
            Log.e("AppHelper", "Drawable is null");
            return null;
        }
        try {
            // Any drawable that is not a BitmapDrawable, such as a vector or color drawable,
            // throws here and ends in the ClassCastException branch. Callers therefore get null
            // and must handle it.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null) {
                Log.e("AppHelper", "Bitmap is null");
                return null;
            }

            // JPEG has no alpha channel, so transparent areas lose their transparency in the
            // output.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Kompres JPEG dengan quality 80
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            if (!success) {
                Log.e("AppHelper", "Failed to compress bitmap");
                return null;
            }

            byte[] byteData = stream.toByteArray();

            // Log size untuk debugging
            Log.d("AppHelper", "Image converted to byte array successfully");
            // This uses integer division, so 1500 bytes logs as 1 KB and anything under 1024 bytes
            // logs as 0 KB.
            Log.d("AppHelper", "  - Size: " + byteData.length + " bytes (" + (byteData.length / 1024) + " KB)");

            // Close stream with safety check
            try {
                stream.close();
            } catch (Exception e) {
                Log.e("AppHelper", "Error closing stream: " + e.getMessage());
            }

            return byteData;

        } catch (ClassCastException e) {
            Log.e("AppHelper", "Drawable is not a BitmapDrawable: " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            Log.e("AppHelper", "Error converting drawable to bytes: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Convert Uri to byte array
     * Gambar di-decode lalu dikompres ulang ke JPEG
     */
    public static byte[] getFileDataFromUri(Context context, Uri uri) {
        if (uri == null) {
            Log.e("AppHelper", "URI is null");
            return null;
        }

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);

            if (inputStream == null) {
                Log.e("AppHelper", "InputStream is null");
                return null;
            }

            // The whole image is decoded at full resolution, with no sampling options. Content
            // that is not a decodable image returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            if (bitmap == null) {
                Log.e("AppHelper", "Failed to decode bitmap from URI");
                inputStream.close();
                return null;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            byte[] byteData = stream.toByteArray();

            Log.d("AppHelper", "Image from URI converted successfully");
            Log.d("AppHelper", "  - Size: " + byteData.length + " bytes (" + (byteData.length / 1024) + " KB)");

            // Close streams with safety check
            try {
                inputStream.close();
                stream.close();
            } catch (Exception e) {
                Log.e("AppHelper", "Error closing streams: " + e.getMessage());
            }

            return byteData;

        } catch (Exception e) {
            Log.e("AppHelper", "Error converting URI to bytes: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resize bitmap
     * Menjaga Aspect Ratio agar gambar tidak penyet/gepeng
     * @param bitmap bitmap original
     * @param maxWidth lebar maksimum
     * @param maxHeight tinggi maksimum
     * @return bitmap yang sudah diresize
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Check if resize is needed
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }

        // Calculate resize ratio properly
        float ratio = Math.min(
                (float) maxWidth / width,
                (float) maxHeight / height
        );

        // Example: 4000x3000 limited to 1024x1024 gives ratio min(0.256, 0.341) = 0.256, so the
        // result is 1024x768.
        int newWidth = Math.round(width * ratio);
        int newHeight = Math.round(height * ratio);

        // Use filter 'true' for better quality
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
