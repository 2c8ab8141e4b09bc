/*
 * Lets the user pick a rectangular or circular region of an image and save it as the picture for a
 * user-defined skin. loadIntentData reads crop settings from the intent's "extras" bundle and gets
 * a bitmap in one of three ways: from the parcel, from a BitmapLoader decoder session, or from a
 * file path decoded at reduced sample size. It then scales the bitmap to fit the screen within
 * maxOutputSize and installs it with one CropHighlightView in the nested CropImageView. Touches on
 * that view move or resize the highlight's cropRect in bitmap pixels, clamped to the image. Save
 * runs the crop, optional resize and compression on a background thread and reports back through
 * ActivityHandler on the UI thread; the save worker and onDestroy both lock the activity before
 * touching the shared bitmap.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import app.image.bitmap.BitmapUtils;
import common.graphics.CanvasUtils;
import app.log.Logger;
import skin.config.SkinConstants;
import setting.skin.tab.userdefine.drm.BitmapLoader;
import setting.skin.tab.userdefine.drm.BitmapLoader.DecodedImage;
import setting.skin.tab.userdefine.drm.BitmapLoader.DecoderSession;
import setting.skin.tab.userdefine.crop.CropHighlightView;
import setting.skin.tab.userdefine.crop.CropHighlightView.HighlightMode;
import setting.skin.tab.userdefine.crop.ZoomImageView;
import app.common.UiUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefSkinActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Crop screen with discard, save and rotate buttons. The fields below hold the intent's crop
 * parameters and the working bitmap that the UI thread, the save worker and onDestroy all read.
 */
public class CropActivity extends Activity implements OnClickListener {
    public CropImageView cropView;
    public Bitmap bitmap;
    /**
     * When both aspectX and aspectY are non-zero the highlight is shaped and locked to their
     * ratio; a zero in either means a free-form crop.
     */
    public int aspectX;
    public int aspectY;
    public boolean scale;
    /**
     * Passed to BitmapLoader.transform when the crop is resized to outputX by outputY.
     */
    public boolean scaleUpIfNeeded = true;
    /**
     * Read only when the highlight is built: it makes the highlight draw as a circle and forces
     * the aspect ratio lock.
     */
    public boolean circleCrop = false;
    public CropHighlightView highlightView;
    public ContentResolver resolver;
    /**
     * Target of the save; when it is null nothing is written and the save ends in the failure
     * path.
     */
    public Uri outputUri = null;
    /**
     * Set by onDestroy and reset by loadIntentData; checked before saving and before opening the
     * skin picker.
     */
    public boolean destroyed;
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public Dialog saveDialog = null;
    public Button discardButton;
    public Button saveButton;
    public Button rotateButton;
    /**
     * Captured after the bitmap is applied to cropView, then copied into each new highlight's
     * transform.
     */
    public Matrix imageMatrix;
    /**
     * Target output size; the crop is resized to it only when outputX and outputY are both
     * non-zero and scale is true.
     */
    public int outputX;
    public int outputY;
    public DecoderSession decoderSession;
    public DecodedImage decodedImage;
    /**
     * Time of the last save tap, used to debounce the save button.
     */
    public long lastClickTime = 0L;
    /**
     * Upper bound in pixels for the decoded and fitted bitmap; zero means no bound is known yet,
     * and the shorter screen side is used instead.
     */
    public int maxOutputSize;
    public int screenWidth;
    public int screenHeight;
    public Intent intent;

    /**
     * Holds the activity only weakly, so a message the save worker posts after the activity is
     * gone is dropped rather than keeping the activity alive.
     */
    private static class ActivityHandler extends Handler {
        public WeakReference<CropActivity> activityRef;

        public ActivityHandler(CropActivity activity) {
            this.activityRef = new WeakReference<CropActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CropActivity activity = this.activityRef.get();
            if (activity != null) {
                // Message 0 reports a failed save and message 1 a successful one; any other code
                // is ignored.
                switch (msg.what) {
                    case 0:
                        CropActivity.showSaveFailure(activity);
                        return;
                    case 1:
                        CropActivity.returnToSkinPicker(activity);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there even
     * when the background save posts the message.
     */
    public Handler handler = new ActivityHandler(this);

    /**
     * Handles message 0: closes the progress dialog and shows a long failure toast.
     */
    public static void showSaveFailure(CropActivity activity) {
        activity.dismissSaveDialog();
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.saving_fail), Toast.LENGTH_LONG).show();
    }

    /**
     * Handles message 1: after closing the dialog, opens UserDefSkinActivity with CLEAR_TOP and
     * SINGLE_TOP so an instance already in the task is brought forward. Request code 5 is the one
     * onActivityResult waits for.
     */
    public static void returnToSkinPicker(CropActivity activity) {
        activity.dismissSaveDialog();
        if (!activity.destroyed) {
            Intent intent = new Intent(activity, UserDefSkinActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, 5);
        }
    }

    /**
     * Reads the current intent and installs a bitmap and highlight. Called from onCreate and again
     * from onNewIntent, which is why it resets destroyed. A missing extras bundle, or any path
     * that ends without a bitmap, falls through to deleting the temp file, finishing and showing a
     * load-failure toast.
     */
    public final void loadIntentData() {
        screenWidth = UiUtils.getScreenWidth(getApplicationContext());
        screenHeight = UiUtils.getScreenHeight(getApplicationContext());

        resolver = getContentResolver();
        destroyed = false;
        intent = getIntent();
        // Crop parameters sit in a nested Bundle under "extras", but the output URI is read as a
        // top-level extra of the intent.
        Bundle extras = intent.getBundleExtra("extras");
        if (extras != null) {
            aspectX = extras.getInt("aspectX");
            aspectY = extras.getInt("aspectY");
            outputX = extras.getInt("outputX");
            outputY = extras.getInt("outputY");
            scale = extras.getBoolean("scale", true);
            scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);
            bitmap = (Bitmap) extras.getParcelable("data");
            outputUri = (Uri) intent.getParcelableExtra("output");
            // The format name is read only when there is an output URI;
            // Bitmap.CompressFormat.valueOf throws IllegalArgumentException for a name it does not
            // know.
            if (outputUri != null) {
                String format = extras.getString("outputFormat");
                if (format != null) {
                    outputFormat = Bitmap.CompressFormat.valueOf(format);
                }
            }
            // Reads a GL integer into maxOutputSize on DONUT and later; on older releases the
            // field keeps its previous value, which is 0 on the first load.
            if (VERSION.SDK_INT >= VERSION_CODES.DONUT) {
                int[] param = new int[1];
                GLES10.glGetIntegerv(3379, param, 0);
                maxOutputSize = param[0];
            }
            // With no parceled bitmap, the image is decoded from the intent's data URI, trying the
            // decoder session before a plain file decode.
            if (bitmap == null) {
                Uri uri = intent.getData();
                int sdkVersion = VERSION.SDK_INT;
                if (bitmap == null && sdkVersion >= 5) {
                    decoderSession = BitmapLoader.openDecoderSession(uri, this, 1);
                    if (!(decoderSession == null || decoderSession.isEmpty())) {
                        decodedImage = decoderSession.getImage(uri);
                        if (decodedImage != null) {
                            int minScreenSide = Math.min(screenHeight, screenWidth);
                            // Caps the decode size at the shorter screen side. For example, a
                            // queried value of 4096 on a 1080x1920 screen becomes 1080, and a
                            // value of 0 also becomes 1080.
                            if (maxOutputSize > minScreenSide || maxOutputSize == 0) {
                                maxOutputSize = minScreenSide;
                            }
                            bitmap = decodedImage.decodeBitmap(maxOutputSize);
                        }
                    }
                }
                // Fallback decode from a file path with inSampleSize 2, which halves each side. If
                // that returns null it retries once at 4.
                if (bitmap == null) {
                    String imagePath = getPathFromUri(uri);
                    if (imagePath != null) {
                        Options options = new Options();
                        options.inSampleSize = 2;
                        bitmap = BitmapUtils.decodeFileWithOptions(imagePath, options);
                        if (bitmap == null) {
                            options.inSampleSize *= 2;
                            bitmap = BitmapUtils.decodeFileWithOptions(imagePath, options);
                        }
                        if (maxOutputSize == 0) {
                            maxOutputSize = Math.min(screenHeight, screenWidth);
                        }
                    }
                }
            } else if (maxOutputSize == 0) {
                maxOutputSize = Math.min(screenHeight, screenWidth);
            }
            // Fits the bitmap so it fills the screen width or 80% of the screen height, taking
            // whichever needs the larger factor, then bounds it by maxOutputSize. For example,
            // 540x960 on a 1080x1920 screen gives scaleWidth 2.0 and scaleHeight 1.6, so the
            // bitmap fits to 1080x1920.
            if (bitmap != null) {
                if (!isFinishing()) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    float scaleWidth = ((float) screenWidth) / ((float) bitmapWidth);
                    float scaleHeight = (0.8f * ((float) screenHeight)) / ((float) bitmapHeight);
                    float fitScale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                    int scaleFitWidth = (int) (((float) bitmapWidth) * fitScale);
                    int scaleFitHeight = (int) (fitScale * ((float) bitmapHeight));
                    // Both fitted sides reach the bound, so the longer side is brought down to
                    // maxOutputSize. Continuing the example with a bound of 1080: max is 1920, the
                    // width becomes (int)607.5 = 607 and 607/540 ≈ 1.124, the height gives
                    // 1080/960 = 1.125, and the smaller factor 1.124 yields about 607x1079.
                    if (Math.min(scaleFitWidth, scaleFitHeight) >= maxOutputSize) {
                        int max = Math.max(scaleFitWidth, scaleFitHeight);
                        fitScale = Math.min((((float) ((int) (((float) (scaleFitWidth * maxOutputSize)) / ((float) max)))) / ((float) bitmapWidth)), (((float) ((int) (((float) (scaleFitHeight * maxOutputSize)) / ((float) max)))) / ((float) bitmapHeight)));
                    } else if (Math.max(scaleFitWidth, scaleFitHeight) >= maxOutputSize) {
                        if (scaleFitWidth > scaleFitHeight) {
                            scaleFitHeight = (int) (((float) scaleFitHeight) / (((float) scaleFitWidth) / ((float) maxOutputSize)));
                            scaleFitWidth = maxOutputSize;
                        } else {
                            scaleFitWidth = (int) (((float) scaleFitWidth) / (((float) scaleFitHeight) / ((float) maxOutputSize)));
                            scaleFitHeight = maxOutputSize;
                        }
                        fitScale = Math.min((((float) scaleFitWidth) / ((float) bitmapWidth)), (((float) scaleFitHeight) / ((float) bitmapHeight)));
                    }
                    Matrix m = new Matrix();
                    m.postScale(fitScale, fitScale);
                    Bitmap old = bitmap;
                    try {
                        // Scales with filtering. On OutOfMemoryError the unscaled bitmap is kept,
                        // and the old bitmap is recycled only after cropView holds its
                        // replacement.
                        bitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), bitmap.getHeight(), m, true);
                    } catch (OutOfMemoryError e) {
                        bitmap = old;
                    }
                    // Old highlights are dropped before the new bitmap is applied, so none is left
                    // holding a transform for the previous image. Rotate repeats this same
                    // sequence.
                    clearHighlightViews();
                    cropView.applyBitmap(bitmap, true, false);
                    if (old != bitmap) {
                        old.recycle();
                    }
                    // Centers the image only when it is not zoomed.
                    if (Float.compare(cropView.getScale(), 1) == 0) {
                        cropView.centerImage(true, true, false);
                    }
                    // The matrix must be read after applyBitmap and centering, because
                    // initHighlightView copies it into the highlight's transform.
                    imageMatrix = cropView.getImageMatrix();
                    initHighlightView();
                    cropView.invalidate();
                    // Exactly one highlight is expected; it becomes the one that save reads its
                    // crop rectangle from.
                    if (cropView.highlightViews.size() == 1) {
                        highlightView = cropView.highlightViews.get(0);
                        highlightView.setVisible(true);
                    }
                }
                // Returns on any loaded bitmap, including when the activity is already finishing,
                // so the failure path below is skipped.
                return;
            }
        }
        deleteTempFile();
        finish();
        Toast.makeText(this, getString(R.string.load_bitmap_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the default crop rectangle in bitmap pixels, centered, with its side set to 4/5 of
     * the shorter bitmap side and then shaped by the aspect ratio. For example, a 1000x600 bitmap
     * with a 16:9 aspect gives cropWidth 480, cropHeight 9*480/16 = 270, x 260 and y 165. With
     * 9:16 the height stays 480 and the width becomes 270.
     */
    public final void initHighlightView() {
        CropHighlightView hv = new CropHighlightView(cropView);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        int cropWidth = (Math.min(width, height) * 4) / 5;
        int cropHeight = cropWidth;
        if (!(this.aspectX == 0 || this.aspectY == 0)) {
            if (this.aspectX > this.aspectY) {
                cropHeight = (this.aspectY * cropWidth) / this.aspectX;
            } else {
                cropHeight = cropWidth;
                cropWidth = (this.aspectX * cropWidth) / this.aspectY;
            }
        }
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF cropRect = new RectF((float) x, (float) y, (float) (x + cropWidth), (float) (y + cropHeight));
        boolean maintainAspectRatio = (this.aspectX == 0 || this.aspectY == 0) ? false : true;
        Logger.logDebug("CropImage", "setup... " + imageRect + "; " + cropRect + "; maintain " + maintainAspectRatio + "; circle " + this.circleCrop);
        // A circle always keeps its aspect ratio. This is applied after the log line, so the log
        // shows the value derived from the intent.
        maintainAspectRatio = this.circleCrop ? true : maintainAspectRatio;
        hv.transform = new Matrix(imageMatrix);
        hv.cropRect = cropRect;
        hv.imageRect = new RectF(imageRect);
        hv.maintainAspectRatio = maintainAspectRatio;
        hv.circle = this.circleCrop;
        // Width over height of the initial rectangle. Resizing keeps this ratio when it is locked;
        // a square gives 1.0.
        hv.initialRatio = hv.cropRect.width() / hv.cropRect.height();
        // The display rectangle depends on both transform and cropRect, so it is computed only
        // after both are set.
        hv.displayRect = hv.computeDisplayRect();
        hv.shadePaint.setARGB(0, 50, 50, 50);
        hv.linePaint.setARGB(225, 50, 50, 50);
        hv.outlinePaint.setStrokeWidth(10.0f);
        hv.outlinePaint.setStyle(Style.STROKE);
        hv.outlinePaint.setAntiAlias(true);
        hv.mode = HighlightMode.None;
        Resources resources = hv.view.getResources();
        hv.topDrawable = resources.getDrawable(R.drawable.theme_camera_crop_width);
        hv.bottomDrawable = resources.getDrawable(R.drawable.theme_camera_crop_width);
        hv.overlayDrawable = resources.getDrawable(R.drawable.theme_camera_crop_width);
        // Replaces the colour set a few lines above on the same paint.
        hv.shadePaint.setColor(14342874);
        // On HONEYCOMB and later, setLayerType is called by reflection to switch the view to
        // software rendering, since onDraw clips with a path. Reflection failures are ignored and
        // the view keeps its current layer type.
        if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            try {
                Class[] paramTypes = {Integer.TYPE, Paint.class};
                View.class.getMethod("setLayerType", paramTypes).invoke(hv.view, new Object[]{Integer.valueOf(View.LAYER_TYPE_SOFTWARE), null});
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e2) {
            } catch (IllegalAccessException e3) {
            } catch (InvocationTargetException e4) {
            }
        }
        this.cropView.addHighlightView(hv);
    }

    /**
     * Dispatches the three buttons by view id.
     */
    @Override
    public void onClick(final View v) {
        // Discard leaves without a result after removing the cached picture file.
        if (v.getId() == R.id.discard) {
            deleteTempFile();
            finish();
        } else if (v.getId() == R.id.save) {
            // Debounce: a tap within 1000 ms of the previous one is dropped and also restarts the
            // window. For example, taps at 0, 800 and 1600 ms run only the first, because each
            // later tap is measured from the one before it.
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastClickTime <= 1000) {
                this.lastClickTime = currentTime;
                return;
            }
            this.lastClickTime = currentTime;
            // Save needs a highlight, a live activity and a bitmap that is not recycled; otherwise
            // it only shows the failure toast.
            if (this.highlightView == null || this.destroyed) {
                Toast.makeText(getApplicationContext(), getString(R.string.saving_fail), Toast.LENGTH_LONG).show();
                return;
            } else if (this.bitmap == null || this.bitmap.isRecycled()) {
                Toast.makeText(getApplicationContext(), getString(R.string.saving_fail), Toast.LENGTH_LONG).show();
                return;
            } else if (UiUtils.hasExternalStorage()) {
                // The dialog is created once and reused until dismissSaveDialog nulls it.
                if (this.saveDialog == null) {
                    this.saveDialog = UiUtils.createProgressDialog(this, null, getString(R.string.saving), null, null);
                }
                if (!this.saveDialog.isShowing()) {
                    this.saveDialog.show();
                }
                // The crop, resize and write run off the UI thread; results reach the UI only
                // through handler messages.
                UiUtils.runInBackground(() -> {
                    // The highlight's rectangle in bitmap pixels; its size is the output size
                    // before any resize.
                    Rect r = CropActivity.this.highlightView.getCropRectInt();
                    int outWidth = r.width();
                    int outHeight = r.height();
                    OutputStream stream = null;
                    Bitmap croppedBitmap = null;
                    try {
                        // The destination is RGB_565. If allocation fails it stays null, which
                        // leads to the failure message, temp-file removal and finish.
                        croppedBitmap = Bitmap.createBitmap(outWidth, outHeight, Config.RGB_565);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                    if (croppedBitmap == null || CropActivity.this.bitmap == null) {
                        handler.sendEmptyMessage(0);
                        deleteTempFile();
                        finish();
                        return;
                    }
                    // Locks the same monitor onDestroy uses, so the source cannot be recycled
                    // mid-draw. The bitmap is checked again inside the lock because it may have
                    // changed since the check above.
                    synchronized (CropActivity.this) {
                        Bitmap source = CropActivity.this.bitmap;
                        if (source == null || source.isRecycled()) {
                            croppedBitmap.recycle();
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        new Canvas(croppedBitmap).drawBitmap(source, r, new Rect(0, 0, outWidth, outHeight), null);
                    }
                    // If transform throws or runs out of memory, croppedBitmap keeps the unscaled
                    // crop and saving goes on with it.
                    if (CropActivity.this.outputX != 0 && CropActivity.this.outputY != 0 && CropActivity.this.scale) {
                        Matrix m = new Matrix();
                        try {
                            croppedBitmap = BitmapLoader.transform(m, croppedBitmap, CropActivity.this.outputX, CropActivity.this.outputY, CropActivity.this.scaleUpIfNeeded);
                        } catch (Exception e) {
                        } catch (OutOfMemoryError e) {
                        }
                    }
                    boolean saved = false;
                    if (!(CropActivity.this.outputUri == null || croppedBitmap == null)) {
                        try {
                            String scheme = CropActivity.this.outputUri.getScheme();
                            if (scheme.equals("file")) {
                                stream = new FileOutputStream(CropActivity.this.outputUri.toString().substring(scheme.length() + 2));
                            } else {
                                stream = CropActivity.this.resolver.openOutputStream(CropActivity.this.outputUri);
                            }
                            if (stream != null) {
                                // Compresses at quality 75. saved turns true once compress has
                                // been called on an open stream.
                                croppedBitmap.compress(CropActivity.this.outputFormat, 75, stream);
                                saved = true;
                            }
                        } catch (Exception e) {
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                            // The cropped bitmap is recycled in the finally block whether or not
                            // writing succeeded.
                            croppedBitmap.recycle();
                        }
                    }
                    // Success opens the skin picker through message 1; anything else posts the
                    // failure message, deletes the temp file and finishes.
                    if (saved) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                        deleteTempFile();
                        finish();
                    }
                });
                return;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
                return;
            }
        } else if (v.getId() == R.id.rotate && this.bitmap != null && !this.bitmap.isRecycled()) {
            Bitmap old = this.bitmap;
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            Matrix m = new Matrix();
            m.postRotate(90.0f);
            try {
                this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, width, height, m, true);
            } catch (OutOfMemoryError e) {
                this.bitmap = old;
            }
            clearHighlightViews();
            cropView.applyBitmap(this.bitmap, true, false);
            if (old != this.bitmap) {
                old.recycle();
            }
            if (Float.compare(cropView.getScale(), 1) == 0) {
                cropView.centerImage(true, true, false);
            }
            imageMatrix = cropView.getImageMatrix();
            initHighlightView();
            cropView.invalidate();
            if (cropView.highlightViews.size() == 1) {
                highlightView = cropView.highlightViews.get(0);
                highlightView.setVisible(true);
            }
        }
    }

    /**
     * Binds the layout's image view and the three buttons to this listener before loading, since
     * loadIntentData uses cropView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop);
        this.cropView = (CropImageView) findViewById(R.id.img);
        this.discardButton = (Button) findViewById(R.id.discard);
        this.saveButton = (Button) findViewById(R.id.save);
        this.rotateButton = (Button) findViewById(R.id.rotate);
        this.discardButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.rotateButton.setOnClickListener(this);
        loadIntentData();
    }

    /**
     * destroyed is set before the lock is taken. Nulling the bitmap inside the lock makes a
     * running save worker see null and report failure instead of drawing from a recycled bitmap.
     */
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        synchronized (this) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
        this.cropView.recycle();
        System.gc();
    }

    public String getPathFromUri(Uri uri) {
        if (uri.getScheme().toString().compareTo("content") == 0) {
            String[] proj = new String[]{"_data"};
            Cursor cursor = null;
            try {
                ContentResolver contentResolver = getContentResolver();
                if (contentResolver == null) {
                    return null;
                }
                cursor = contentResolver.query(uri, proj, null, null, null);
                if (cursor == null) {
                    return null;
                }
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                String path = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                cursor.close();
                return path;
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        } else if (uri.getScheme().compareTo("file") == 0) {
            return uri.toString().replace("file://", "");
        } else {
            return null;
        }
    }

    /**
     * Clears the view's own list in place, because getHighlightViews returns the same list object
     * the view draws from.
     */
    public final void clearHighlightViews() {
        ArrayList<CropHighlightView> list = this.cropView.getHighlightViews();
        if (list != null && !list.isEmpty()) {
            list.clear();
        }
    }

    /**
     * The dialog reference is dropped only when the dialog was showing, so a hidden dialog is kept
     * and reused.
     */
    public final void dismissSaveDialog() {
        if (this.saveDialog != null && this.saveDialog.isShowing()) {
            this.saveDialog.dismiss();
            this.saveDialog = null;
        }
    }

    /**
     * Removes the cached picture file "userdefined_theme_pic_id" from
     * SkinConstants.IMAGE_CACHE_DIR. Discard, load failure and failed saves call it.
     */
    public void deleteTempFile() {
        File file = new File(SkinConstants.IMAGE_CACHE_DIR, "userdefined_theme_pic_id");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Any other request code or result, including a cancel from the picker, leaves the cropper
     * open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the picker is passed on to this activity's caller and the cropper
        // closes.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * setIntent must come before loadIntentData, because that method reads getIntent.
     */
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentData();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * The decoder session is deactivated and dropped here, so a later load opens a new one.
     */
    public void onStop() {
        super.onStop();
        dismissSaveDialog();
        if (this.decoderSession != null) {
            this.decoderSession.deactivate();
            this.decoderSession = null;
        }
    }

    /**
     * ZoomImageView that keeps each highlight's transform in step with the image matrix on zoom,
     * pan and layout. It draws the dimmed mask, the outline and the resize handles, and turns
     * touches into moves or resizes of the highlight's cropRect.
     */
    public static class CropImageView extends ZoomImageView {
        /**
         * Position of the previous move event, used to work out the drag delta; prevX and prevY
         * are kept separately for the ensureVisible check.
         */
        public float lastX;
        public float lastY;
        /**
         * Edge flags chosen on ACTION_DOWN and reused for every following move.
         */
        public int motionEdge;
        public float prevX;
        public float prevY;
        public ArrayList<CropHighlightView> highlightViews = new ArrayList<>();
        public CropHighlightView motionHighlightView = null;

        /**
         * When previousBitmap differs from the displayed one, it is applied back before scaling.
         * The delta is a ratio: at scale 2 a target of 3 post-scales by 1.5 about the given
         * center. The highlight loop runs even when the zoom is rejected.
         */
        @Override
        public void zoomTo(float scale, float centerX, float centerY) {
            // Zooms beyond maxScale are ignored, but highlight matrices are still resynced.
            if (!(scale > maxScale)) {
                Bitmap full = previousBitmap;
                if (full != null && full != displayBitmap) {
                    applyBitmap(full, false, keepPrevious);
                }
                float delta = scale / getScale();
                suppMatrix.postScale(delta, delta, centerX, centerY);
                setImageMatrix(getImageViewMatrix());
                centerImage(true, true, false);
            }
            for (CropHighlightView hv : highlightViews) {
                hv.transform.set(getImageMatrix());
                hv.updateDisplayRect();
            }
        }

        @Override
        public void translate(float dx, float dy) {
            suppMatrix.postTranslate(dx, dy);
            for (int i = 0; i < highlightViews.size(); i++) {
                CropHighlightView hv = highlightViews.get(i);
                hv.transform.postTranslate(dx, dy);
                hv.updateDisplayRect();
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = 0; i < this.highlightViews.size(); i++) {
                CropHighlightView hv = this.highlightViews.get(i);
                if (!hv.hidden) {
                    canvas.save();
                    hv.path.reset();
                    if (!hv.isVisible()) {
                        hv.outlinePaint.setColor(Color.rgb(218, 218, 218));
                        canvas.drawRect(hv.displayRect, hv.outlinePaint);
                    } else {
                        hv.view.getDrawingRect(hv.scratchRect);
                        // The circle is centered in displayRect with half its width as the radius.
                        if (hv.circle) {
                            float width = hv.displayRect.width();
                            hv.getMinWidth();
                            float height = hv.displayRect.height();
                            hv.getMinHeight();
                            float left = hv.displayRect.left;
                            hv.getMinWidth();
                            float radius = width / 2.0F;
                            float top = hv.displayRect.top;
                            hv.getMinHeight();
                            hv.path.addCircle(left + radius, height / 2.0F + top, radius, Path.Direction.CW);
                        } else {
                            hv.path.addRect(new RectF(hv.displayRect), Path.Direction.CW);
                        }
                        hv.outlinePaint.setColor(Color.rgb(218, 218, 218));
                        try {
                            // DIFFERENCE limits the following fills to the area outside the path;
                            // an exception from clipPath is ignored.
                            canvas.clipPath(hv.path, Region.Op.DIFFERENCE);
                        } catch (Exception e) {
                        }
                        canvas.drawRect(hv.scratchRect, hv.isVisible() ? hv.shadePaint : hv.linePaint);
                        canvas.drawColor(Color.argb(200, 25, 25, 25));
                        canvas.drawPath(hv.path, hv.outlinePaint);
                        canvas.restore();
                        // Resize handles are drawn only while the highlight is being resized.
                        if (hv.mode == HighlightMode.Grow) {
                            Drawable lastHandle;
                            if (hv.circle) {
                                int handleWidth = hv.overlayDrawable.getIntrinsicWidth();
                                int handleHeight = hv.overlayDrawable.getIntrinsicHeight();
                                // Places the circle's handle at the 45-degree point up and right
                                // of its center. For example, a width of 200 gives an offset of
                                // round(100 * 0.7071) = 71, so the handle is centered at (left +
                                // 171, top + 29).
                                int offset = (int) Math.round(hv.displayRect.width() / 2.0 * Math.cos(Math.PI / 4));
                                int handleX = hv.displayRect.width() / 2 + hv.displayRect.left + offset - handleWidth / 2;
                                int handleY = hv.displayRect.height() / 2 + hv.displayRect.top - offset - handleHeight / 2;
                                hv.overlayDrawable.setBounds(handleX, handleY,
                                        hv.overlayDrawable.getIntrinsicWidth() + handleX,
                                        hv.overlayDrawable.getIntrinsicHeight() + handleY);
                                lastHandle = hv.overlayDrawable;
                            } else {
                                // Four handles are centered on the edge midpoints, 3 px outside
                                // the rectangle: topDrawable for the left and right edges and
                                // bottomDrawable for the top and bottom. The last one is drawn
                                // after the branch.
                                int left = hv.displayRect.left - 3;
                                int right = hv.displayRect.right + 3;
                                int top = hv.displayRect.top - 3;
                                int bottom = hv.displayRect.bottom + 3;
                                int widthHalfWidth = hv.topDrawable.getIntrinsicWidth() / 2;
                                int widthHalfHeight = hv.topDrawable.getIntrinsicHeight() / 2;
                                int heightHalfHeight = hv.bottomDrawable.getIntrinsicHeight() / 2;
                                int heightHalfWidth = hv.bottomDrawable.getIntrinsicWidth() / 2;
                                int xMiddle = (hv.displayRect.right - hv.displayRect.left) / 2 + hv.displayRect.left;
                                int yMiddle = (hv.displayRect.bottom - hv.displayRect.top) / 2 + hv.displayRect.top;
                                hv.topDrawable.setBounds(left - widthHalfWidth, yMiddle - widthHalfHeight,
                                        left + widthHalfWidth, yMiddle + widthHalfHeight);
                                hv.topDrawable.draw(canvas);
                                hv.topDrawable.setBounds(right - widthHalfWidth, yMiddle - widthHalfHeight,
                                        right + widthHalfWidth, yMiddle + widthHalfHeight);
                                hv.topDrawable.draw(canvas);
                                hv.bottomDrawable.setBounds(xMiddle - heightHalfWidth, top - heightHalfHeight,
                                        xMiddle + heightHalfWidth, top + heightHalfHeight);
                                hv.bottomDrawable.draw(canvas);
                                hv.bottomDrawable.setBounds(xMiddle - heightHalfWidth, bottom - heightHalfHeight,
                                        xMiddle + heightHalfWidth, bottom + heightHalfHeight);
                                lastHandle = hv.bottomDrawable;
                            }
                            lastHandle.draw(canvas);
                        }
                    }
                }
            }
            // Draws the key_area drawable at full alpha into the first highlight's display
            // rectangle, on top of the mask.
            if (this.highlightViews != null && this.highlightViews.size() > 0) {
                CanvasUtils.drawInRect(canvas, getResources().getDrawable(R.drawable.key_area), this.highlightViews.get(0).displayRect, 255);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Hit-tests each highlight with a 25 px tolerance around its screen rectangle; the
                // first highlight hit takes the gesture.
                for (int i = 0; i < highlightViews.size(); i++) {
                    CropHighlightView hv = highlightViews.get(i);
                    float x = event.getX();
                    float y = event.getY();
                    Rect rect = hv.computeDisplayRect();
                    boolean verticalCheck = y >= rect.top - 25.0F && y < rect.bottom + 25.0F;
                    boolean horizontalCheck = x >= rect.left - 25.0F && x < rect.right + 25.0F;
                    // Edge flags: 1 none, 2 left, 4 right, 8 top, 16 bottom, 32 move
                    int edge;
                    // Bit 1 stays set when an edge is near; being near the left gives 3. Only a
                    // touch near no edge and inside the rectangle becomes 32, the move flag. For
                    // example, a touch 10 px right of the left edge and within the vertical band
                    // gives 3, which means Grow.
                    if (Math.abs(rect.left - x) < 25.0F && verticalCheck) {
                        edge = 3;
                    } else {
                        edge = 1;
                    }
                    if (Math.abs(rect.right - x) < 25.0F && verticalCheck) {
                        edge |= 4;
                    }
                    if (Math.abs(rect.top - y) < 25.0F && horizontalCheck) {
                        edge |= 8;
                    }
                    if (Math.abs(rect.bottom - y) < 25.0F && horizontalCheck) {
                        edge |= 16;
                    }
                    if (edge == 1 && rect.contains((int) x, (int) y)) {
                        edge = 32;
                    }
                    if (edge != 1) {
                        this.motionEdge = edge;
                        this.motionHighlightView = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        HighlightMode mode = edge == 32 ? HighlightMode.Move : HighlightMode.Grow;
                        if (mode != motionHighlightView.mode) {
                            motionHighlightView.mode = mode;
                            motionHighlightView.view.invalidate();
                        }
                        break;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // On release the view zooms and pans to the highlight and resets its mode to None;
                // motionHighlightView is cleared in every case.
                if (motionHighlightView != null) {
                    centerOnHighlight(motionHighlightView);
                    ensureVisible(motionHighlightView);
                    HighlightMode mode = HighlightMode.None;
                    if (mode != motionHighlightView.mode) {
                        motionHighlightView.mode = mode;
                        motionHighlightView.view.invalidate();
                    }
                }
                this.motionHighlightView = null;
            } else if (action == MotionEvent.ACTION_MOVE) {
                CropHighlightView hv = this.motionHighlightView;
                if (hv != null) {
                    int edge = this.motionEdge;
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    Rect rect = hv.computeDisplayRect();
                    // Screen deltas are turned into bitmap pixels by the ratio of cropRect to
                    // displayRect. For example, a 400 px crop shown as 800 px turns a 10 px drag
                    // into 5 px.
                    if (edge != 1) {
                        if (edge == 32) {
                            float moveX = hv.cropRect.width() / rect.width() * dx;
                            float moveY = hv.cropRect.height() / rect.height() * dy;
                            Rect invalRect = new Rect(hv.displayRect);
                            hv.cropRect.offset(moveX, moveY);
                            // After the move, the rectangle is pushed back inside imageRect: first
                            // off the left and top edges, then off the right and bottom edges.
                            hv.cropRect.offset(Math.max(0.0F, hv.imageRect.left - hv.cropRect.left),
                                    Math.max(0.0F, hv.imageRect.top - hv.cropRect.top));
                            hv.cropRect.offset(Math.min(0.0F, hv.imageRect.right - hv.cropRect.right),
                                    Math.min(0.0F, hv.imageRect.bottom - hv.cropRect.bottom));
                            hv.displayRect = hv.computeDisplayRect();
                            invalRect.union(hv.displayRect);
                            // Redraws the union of the old and new rectangles, widened by 15 px on
                            // each side so the outline and handles are repainted too.
                            invalRect.inset(-15, -15);
                            hv.view.invalidate(invalRect);
                        } else {
                            // Flags 2 and 4 (mask 6) allow horizontal change and 8 and 16 (mask
                            // 24) vertical change. On the left or top edge the sign is flipped, so
                            // dragging outward grows. Growth is symmetric: inset by minus grow
                            // changes the width by 2 * growX.
                            float edgeDx = (edge & 6) == 0 ? 0.0F : dx;
                            float edgeDy = (edge & 24) == 0 ? 0.0F : dy;
                            float scaledDx = hv.cropRect.width() / rect.width() * edgeDx;
                            float scaledDy = hv.cropRect.height() / rect.height() * edgeDy;
                            float growX = ((edge & 2) != 0 ? -1 : 1) * scaledDx;
                            float growY = ((edge & 8) == 0 ? 1 : -1) * scaledDy;
                            // With the ratio locked, a horizontal change drives the vertical one;
                            // otherwise a vertical change drives the horizontal one. A raw-bits
                            // test of zero means exactly +0.0.
                            if (hv.maintainAspectRatio) {
                                if (Float.floatToRawIntBits(growX) != 0) {
                                    growY = growX / hv.initialRatio;
                                } else if (Float.floatToRawIntBits(growY) != 0) {
                                    growX = hv.initialRatio * growY;
                                }
                            }
                            RectF newRect = new RectF(hv.cropRect);
                            // Caps growth so the rectangle never gets larger than the image. For
                            // example, a 900 px wide rectangle in a 1000 px image with growX 80 is
                            // capped to 50.
                            if (growX > 0.0F && growX * 2.0F + newRect.width() > hv.imageRect.width()) {
                                growX = (hv.imageRect.width() - newRect.width()) / 2.0F;
                                if (hv.maintainAspectRatio) {
                                    growY = growX / hv.initialRatio;
                                }
                            }
                            if (growY > 0.0F && growY * 2.0F + newRect.height() > hv.imageRect.height()) {
                                growY = (hv.imageRect.height() - newRect.height()) / 2.0F;
                                if (hv.maintainAspectRatio) {
                                    growX = hv.initialRatio * growY;
                                }
                            }
                            newRect.inset(-growX, -growY);
                            // The minimum size is 100 bitmap pixels wide. With the ratio locked
                            // the minimum height is 100 / initialRatio, which is 56.25 for 16:9.
                            float minHeight = 100.0F;
                            if (newRect.width() < 100.0F) {
                                newRect.inset(-(100.0F - newRect.width()) / 2.0F, 0.0F);
                            }
                            if (hv.maintainAspectRatio) {
                                minHeight = 100.0F / hv.initialRatio;
                            }
                            if (newRect.height() < minHeight) {
                                newRect.inset(0.0F, -(minHeight - newRect.height()) / 2.0F);
                            }
                            // A rectangle that spills past one side of the image is shifted back
                            // inside without changing its size.
                            if (newRect.left < hv.imageRect.left) {
                                hv.offsetRect(newRect, hv.imageRect.left - newRect.left, 0.0F);
                            } else if (newRect.right > hv.imageRect.right) {
                                hv.offsetRect(newRect, -(newRect.right - hv.imageRect.right), 0.0F);
                            }
                            if (newRect.top < hv.imageRect.top) {
                                hv.offsetRect(newRect, 0.0F, hv.imageRect.top - newRect.top);
                            } else if (newRect.bottom > hv.imageRect.bottom) {
                                hv.offsetRect(newRect, 0.0F, -(newRect.bottom - hv.imageRect.bottom));
                            }
                            hv.cropRect.set(newRect);
                            hv.displayRect = hv.computeDisplayRect();
                            hv.view.invalidate();
                        }
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    // Calls ensureVisible when the finger has moved no more than 10 px on either
                    // axis since the last move event.
                    if (Math.abs(event.getX() - prevX) <= 10.0F || Math.abs(event.getY() - prevY) <= 10.0F) {
                        ensureVisible(this.motionHighlightView);
                    }
                    prevX = event.getX();
                    prevY = event.getY();
                }
            }
            // Release recenters with the last flag set to true; a move at scale 1 recenters with
            // it false.
            int upOrMove = event.getAction();
            if (upOrMove == MotionEvent.ACTION_UP) {
                centerImage(true, true, true);
            } else if (upOrMove == MotionEvent.ACTION_MOVE && Float.compare(getScale(), 1.0F) == 0) {
                centerImage(true, true, false);
            }
            // Consuming every event makes sure the view receives the move and up events that
            // follow a down.
            return true;
        }

        public CropImageView(Context context) {
            super(context);
        }

        public CropImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Appends the highlight and schedules a redraw; cropView draws every highlight in this
         * list.
         */
        public void addHighlightView(CropHighlightView hv) {
            highlightViews.add(hv);
            invalidate();
        }

        /**
         * Animates a zoom over 300 only when the target scale differs from the current one by more
         * than 10% of the target, for example a target of 2.0 against 1.5. The zoom focus is the
         * crop center mapped to screen coordinates. It then pans to make the highlight visible.
         */
        public void centerOnHighlight(CropHighlightView hv) {
            float zoom = zoomScaleFor(hv);
            if (Math.abs(zoom - getScale()) / zoom > 0.1F) {
                float[] coordinates = {hv.cropRect.centerX(), hv.cropRect.centerY()};
                getImageMatrix().mapPoints(coordinates);
                animateZoom(zoom, coordinates[0], coordinates[1], 300.0F);
            }
            ensureVisible(hv);
        }

        /**
         * Pans so the display rectangle lies within the view's bounds, preferring the left or top
         * overflow over the right or bottom. For example, r.left = -30 with getLeft() = 0 pans by
         * +30.
         */
        public void ensureVisible(CropHighlightView hv) {
            Rect r = hv.displayRect;
            int panDeltaX1 = Math.max(0, getLeft() - r.left);
            int panDeltaX2 = Math.min(0, getRight() - r.right);
            int panDeltaY1 = Math.max(0, getTop() - r.top);
            int panDeltaY2 = Math.min(0, getBottom() - r.bottom);
            int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
            int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
            if (panDeltaX != 0 || panDeltaY != 0) {
                panBy(panDeltaX, panDeltaY);
            }
        }

        /**
         * Reports false to ZoomImageView's scroll check.
         */
        @Override
        public boolean canScroll() {
            return false;
        }

        /**
         * Returns the scale at which the highlight fills 60% of the view on its tighter axis,
         * never below 1. For example, a 1000x1000 view with a 250x400 rectangle at scale 1 gives
         * min(2.4, 1.5) = 1.5.
         */
        public float zoomScaleFor(CropHighlightView hv) {
            Rect r = hv.displayRect;
            float width = r.width();
            float height = r.height();
            float zoom = Math.min(getWidth() / width * 0.6F, getHeight() / height * 0.6F);
            return Math.max(1.0F, getScale() * zoom);
        }

        public ArrayList<CropHighlightView> getHighlightViews() {
            return highlightViews;
        }

        public CropHighlightView getMotionHighlightView() {
            return motionHighlightView;
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (displayBitmap != null) {
                for (CropHighlightView hv : highlightViews) {
                    hv.transform.set(getImageMatrix());
                    hv.updateDisplayRect();
                    if (hv.visible) {
                        centerOnHighlight(hv);
                    }
                }
            }
        }
    }
}
