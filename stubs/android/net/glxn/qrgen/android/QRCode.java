// Stand-in for QRGen's Android QRCode (net.glxn.qrgen:android, not served here): encodes with zxing core's QRCodeWriter.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Only the size and colour settings exist here; QRGen also offers charset, error correction, image
 * type and file output.
 */
public class QRCode {
    private final String text;
    private int width = 125, height = 125, onColor = 0xFF000000, offColor = 0xFFFFFFFF;

    private QRCode(String text) { this.text = text; }

    public static QRCode from(String text) { return new QRCode(text); }

    public QRCode withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public QRCode withColor(int onColor, int offColor) {
        this.onColor = onColor;
        this.offColor = offColor;
        return this;
    }

    public Bitmap bitmap() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? onColor : offColor;
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }
}
