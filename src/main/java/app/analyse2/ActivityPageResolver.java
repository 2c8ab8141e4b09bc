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

    public interface PageInfo2 {

    }

    public Fragment fragment;
    public Context context;

    /**
     * page is resolved once, here. Later changes to pageMap do not affect an existing resolver.
     */
    public ActivityPageResolver(Context context) {
        this.context = context;
        PageInfo2 pageInfo2 = null;
        if (null == pageInfo2) {
            String packageName = null;
            if (null != fragment) {
                Class<?> pk = fragment.getClass();
                packageName = pk.getPackage().getName();
            } else if (context instanceof Activity) {
                Class<?> pk = context.getClass();
                packageName = pk.getPackage().getName();
            }
            if (!TextUtils.isEmpty(packageName)) {
                // The first key contained in the package name wins. HashMap order is unspecified,
                // so overlapping keys match arbitrarily.
                Iterator<String> iterator = pageMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (packageName.contains(key)) {
                        pageInfo2 = pageMap.get(key);
                        break;
                    }
                }
            } else if (null != fragment || context instanceof Activity) {
                Log.d("CompletedFooter", "activity class name get failed!");
            }
        }
        // Stays null for non-Activity contexts or when no key matches.
        this.page = pageInfo2;
    }

    /**
     * Static and shared by all resolvers. Keys are package-name fragments matched by substring.
     */
    public static Map<String, PageInfo2> pageMap = new HashMap<>();

    public PageInfo2 page;

}
