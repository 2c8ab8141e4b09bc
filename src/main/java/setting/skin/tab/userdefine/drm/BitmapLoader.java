package setting.skin.tab.userdefine.drm;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

/**
 * Opens the picture the user picked (a content or file Uri) for the crop screen and scales the
 * cropped result to the requested size.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** The state of a list of images; observers log it. */
    public static class ImageList {
        public int status;
    }

    /** One opened source of images; empty when its Uri cannot be read. */
    public static class DecoderSession {
        public ContentResolver resolver;
        public Uri uri;

        public boolean isEmpty() {
            return resolver == null || uri == null;
        }

        public DecodedImage getImage(Uri uri) {
            return isEmpty() || !this.uri.equals(uri) ? null : new DecodedImage(resolver, uri);
        }

        public void deactivate() {
            resolver = null;
        }
    }

    /** A picture that is decoded on request at a bounded size. */
    public static class DecodedImage {
        public final ContentResolver resolver;
        public final Uri uri;

        public DecodedImage(ContentResolver resolver, Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        /** Decodes with the smallest power-of-two sample size that keeps both sides within maxSide. */
        public Bitmap decodeBitmap(int maxSide) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int sample = 1;
                while (maxSide > 0 && (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide)) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                try (InputStream in = resolver.openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception | OutOfMemoryError e) {
                return null;
            }
        }
    }

    public static DecoderSession openDecoderSession(Uri uri, Context context, int sort) {
        DecoderSession session = new DecoderSession();
        if (uri != null && context != null) {
            session.resolver = context.getContentResolver();
            session.uri = uri;
        }
        return session;
    }

    /**
     * Scales source to cover targetWidth x targetHeight and crops the centre; a smaller source is
     * only scaled up when scaleUp is set.
     */
    public static Bitmap transform(Matrix matrix, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp) {
        float scale = Math.max(targetWidth / (float) source.getWidth(), targetHeight / (float) source.getHeight());
        if (scale >= 1f && !scaleUp) {
            return source;
        }
        matrix.setScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        int x = Math.max(0, (scaled.getWidth() - targetWidth) / 2);
        int y = Math.max(0, (scaled.getHeight() - targetHeight) / 2);
        Bitmap result = Bitmap.createBitmap(scaled, x, y, Math.min(targetWidth, scaled.getWidth()), Math.min(targetHeight, scaled.getHeight()));
        if (scaled != source) {
            source.recycle();
        }
        return result;
    }
}
