/*
 * Picks a Page for a screen by matching the package name of its Activity class against the keys of
 * the static pageMap. The constructor does all the work and stores the result in page, which stays
 * null when no key matches.
 */
package app.analyse2;

import android.support.v4.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityPageResolver {

    public interface Page {

    }

    public Fragment fragment;
    public Context context;

    public ActivityPageResolver(Context context) {
        this.context = context;
        Page page = null;
        if (null == page) {
            String packageName = null;
            if (null != fragment) {
                Class<?> pk = fragment.getClass();
                packageName = pk.getPackage().getName();
            } else if (context instanceof Activity) {
                Class<?> pk = context.getClass();
                packageName = pk.getPackage().getName();
            }
            if (!TextUtils.isEmpty(packageName)) {
                Iterator<String> iterator = pageMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Match is by substring: a key "shop" matches package "a.shop.cart". When
                    // several keys match, the HashMap's unspecified iteration order decides which
                    // one wins.
                    if (packageName.contains(key)) {
                        page = pageMap.get(key);
                        break;
                    }
                }
            } else if (null != fragment || context instanceof Activity) {
                // Reached when a Fragment or Activity class yields an empty package name.
                Log.d("CompletedFooter", "activity class name get failed!");
            }
        }
        this.page = page;
    }

    /**
     * Shared by all resolvers; entries must be added before construction, because lookup happens
     * only in the constructor.
     */
    public static Map<String, Page> pageMap = new HashMap<>();

    public Page page;

}
