package extra.ui.qr.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code bitmaps: the modules come from ZXing's encoder and are painted in a diagonal gradient
 * from startColor to endColor, with the logo drawn in the centre.
 */
public class UiUtils {

    /**
     * A plain black code, as the poster templates draw it.
     */
    public static Bitmap createQrCode(Context context, String text, int size, int logoRes) {
        return createQrCode(context, text, size, logoRes, Color.BLACK, Color.BLACK);
    }

    /**
     * Returns null for an empty text, a size below 1 or a text the encoder refuses. High error
     * correction keeps the code readable under the logo; logoRes 0 draws none.
     */
    public static Bitmap createQrCode(Context context, String text, int size, int logoRes, int startColor, int endColor) {
        if (TextUtils.isEmpty(text) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? blend(startColor, endColor, (x + y) / (2f * size)) : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        Drawable logo = logoRes == 0 ? null : ContextCompat.getDrawable(context, logoRes);
        if (logo != null) {
            int logoSize = size / 5;
            int left = (size - logoSize) / 2;
            logo.setBounds(left, left, left + logoSize, left + logoSize);
            logo.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private static int blend(int from, int to, float ratio) {
        return Color.argb(
                (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }
}
