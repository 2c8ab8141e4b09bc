/*
 * Loads PNG drawables and XML layouts packaged in the app's assets under the "iflytek/" folder.
 * Drawables are decoded from the asset stream at high density. getCachedDrawable stores the first
 * decoded drawable per file name in a shared static map. Layouts are read through a compiled-XML
 * parser rooted at assetsRoot and inflated into an optional parent.
 */
package com.iflytek.cloud.ui.assets;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.msc.MSC;

import app.report.util.ReportUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AssetLoader {

    public static final String iflytekDir;

    public static final String assetsRoot;

    public static HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    public static HashMap<String, Drawable> drawableCacheAlt = new HashMap<String, Drawable>();

    public static int sdkThreshold = 3;

    public static int smallPadding = 4;

    public static int mediumPadding = 7;

    public static int largePadding = 8;

    static {
        MSC.isIflyVersion();
        iflytekDir = "iflytek/";
        // Built by appending iflytekDir to a builder started with "assets/", so layout paths carry
        // a different prefix than the drawable paths in loadDrawable.
        assetsRoot = ReportUtils.startBuilder("assets/").append(iflytekDir).toString();

    }

    public static int[] getSizes() {
        return new int[]{20, 16};
    }

    public static int[] getColors() {
        return new int[]{0xFFE7E7E7, 0xFF686E72};
    }

    public static InputStream openAsset(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    public static Drawable loadDrawable(Context context, String fileName) throws IOException {
        InputStream is = null;
        Drawable res = null;
        // For fileName "mic" this opens "iflytek/mic.png"; the bare name without extension is then
        // passed as the drawable's source name.
        String assetPath = iflytekDir + fileName + ".png";
        is = context.getAssets().open(assetPath);
        TypedValue value = new TypedValue();
        // Marking the source as high density lets the platform scale the bitmap relative to the
        // device density instead of treating it as unscaled.
        value.density = TypedValue.DENSITY_HIGH;
        // The SDK level is compared against sdkThreshold to choose between
        // ResourceDrawables.create and the platform's createFromResourceStream.
        if (Build.VERSION.SDK_INT > sdkThreshold)
            res = ResourceDrawables.create(context.getResources(), value, is, fileName, null);
        else
            res = Drawable.createFromResourceStream(context.getResources(), value, is, fileName);
        if (is != null)
            is.close();
        return res;
    }


    /**
     * Synchronized on the class so concurrent callers share one decode per name; a null result is
     * stored too, and because get then returns null, the next call decodes again.
     */
    public static synchronized Drawable getCachedDrawable(Context context, String fileName) throws IOException {
        Drawable res = drawableCache.get(fileName);
        if (res == null) {
            res = loadDrawable(context, fileName);
            drawableCache.put(fileName, res);
        }

        return res;
    }

    public static View inflateLayout(Context context, String id, ViewGroup rootView) throws IOException {
        // For id "dialog" the parser opens assetsRoot followed by "dialog.xml".
        XmlResourceParser parser = context.getAssets().openXmlResourceParser(assetsRoot + id + ".xml");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // With a non-null rootView the inflated tree is attached to it and rootView is
            // returned; with null, the new tree's root is returned.
            return inflater.inflate(parser, rootView);
        } finally {
            // Closing in finally releases the parser even when inflation throws.
            parser.close();
        }
    }
}
