/*
 * Stand-in for the ESC/POS printer library's image support in formatted text: turns a Drawable
 * into the hexadecimal ESC/POS raster command that goes between <img> and </img>, and back into
 * bytes when the text is printed.
 */
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dantsu.escposprinter.EscPosPrinterSize;

public final class PrinterTextParserImg {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private PrinterTextParserImg() {
    }

    /**
     * Draws the drawable at its intrinsic size, scaled down to the printer width when wider,
     * turns it into black and white dots (transparent counts as white) and returns the
     * GS v 0 raster command for it as an upper-case hexadecimal string.
     */
    public static String bitmapToHexadecimalString(EscPosPrinterSize printerSize, Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Drawable has no intrinsic size");
        }
        int maxWidth = printerSize.getPrinterWidthPx();
        if (width > maxWidth) {
            height = Math.max(1, Math.round((float) height * maxWidth / width));
            width = maxWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);

        return bytesToHexadecimalString(bitmapToRasterCommand(bitmap));
    }

    /** Decodes the hexadecimal text of an <img> tag back into printer bytes. */
    public static byte[] hexadecimalStringToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hexadecimal string has an odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hexadecimal string");
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * GS v 0 m xL xH yL yH d1...dk: m = 0 (normal size), x = bytes per row, y = rows. Each byte
     * holds 8 dots, leftmost dot in the highest bit, 1 = black.
     */
    private static byte[] bitmapToRasterCommand(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;

        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = 0x00;
        command[4] = (byte) (bytesPerRow & 0xFF);
        command[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        command[6] = (byte) (height & 0xFF);
        command[7] = (byte) ((height >> 8) & 0xFF);

        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isBlack(row[x])) {
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return command;
    }

    private static boolean isBlack(int pixel) {
        int alpha = Color.alpha(pixel);
        int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        // Blend over white paper so transparent areas stay blank.
        int onPaper = (gray * alpha + 255 * (255 - alpha)) / 255;
        return onPaper < 128;
    }

    private static String bytesToHexadecimalString(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }
}
