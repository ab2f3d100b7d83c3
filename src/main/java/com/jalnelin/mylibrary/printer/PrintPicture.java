package com.jalnelin.mylibrary.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image for the receipt printer: drawImage loads an asset scaled to the paper width in dots,
 * printDraw gives it as an ESC/POS raster image (GS v 0), one bit a dot, dark dots set.
 */
public class PrintPicture {
    private final int width;
    private Bitmap bitmap;

    public PrintPicture(int widthDots) {
        this.width = widthDots;
    }

    public void drawImage(Context context, String assetName) {
        bitmap = null;
        try {
            InputStream is = context.getAssets().open(assetName);
            Bitmap src = BitmapFactory.decodeStream(is);
            is.close();
            if (src != null) {
                int height = Math.max(1, src.getHeight() * width / src.getWidth());
                bitmap = Bitmap.createScaledBitmap(src, width, height, true);
            }
        } catch (IOException e) {
            Log.e("PrintPicture", assetName + ": " + e);
        }
    }

    /**
     * GS v 0 m xL xH yL yH and then the rows, (width + 7) / 8 bytes each, leftmost dot in the
     * high bit. Without an image it gives no bytes.
     */
    public byte[] printDraw() {
        if (bitmap == null)
            return new byte[0];
        int rowBytes = (width + 7) / 8;
        int height = bitmap.getHeight();
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (rowBytes & 0xFF);
        data[5] = (byte) ((rowBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = bitmap.getPixel(x, y);
                int lum = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && lum < 128) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
