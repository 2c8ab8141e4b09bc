/*
 * Inflates views by tag name for the AppCompat delegates below. createViewFromTag first adjusts
 * the context: on pre-21 detached trees it uses the parent's context, and it wraps the theme taken
 * from the theme attributes. It then maps three list tag names to tracked subclasses and builds
 * any other view by reflection. createView and createViewByName share the static constructorArgs
 * array, which is filled before each attempt and cleared afterwards, and any failure ends as null
 * rather than an exception.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.support.v7.view.ContextThemeWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import com.valsaro.minebex.tracking.views.TrackedAutoLoadMoreListView;
import com.valsaro.minebex.tracking.views.TrackedPullToRefreshRecyclerView;
import com.valsaro.minebex.tracking.views.TrackedRecyclerView;

import java.lang.reflect.Constructor;
import java.util.Map;

class DataViewFactory {
    /**
     * Reused for every reflective constructor call; createView fills it and clears it, so no
     * Context stays referenced after a call returns.
     */
    private static final Object[] constructorArgs = new Object[2];
    private static final Class<?>[] sConstructorSignature = new Class[]{Context.class, AttributeSet.class};
    /**
     * Keyed by the name as passed, without prefix, so after TextView loads as
     * android.widget.TextView its constructor is stored under TextView.
     */
    private static final Map<String, Constructor<? extends View>> sConstructorMap = new ArrayMap();
    /**
     * Tried in this order for names without a dot, so TextView resolves under android.widget
     * before the other packages.
     */
    private static final String[] sClassPrefixList = new String[]{"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private static View createView(Context context, String name, AttributeSet attrs) {
        // A view tag names its class in the class attribute; if that is absent, name is null and
        // indexOf throws inside the try, so the result is null.
        if (name.equals("view")) {
            name = attrs.getAttributeValue(null, "class");
        }
        View view;
        try {
            constructorArgs[0] = context;
            constructorArgs[1] = attrs;
            int i;
            // A name without a dot is tried with each prefix until one loads, since
            // createViewByName returns null instead of throwing for a class it cannot find.
            if (-1 == name.indexOf('.')) {
                for (i = 0; i < sClassPrefixList.length; i++) {
                    view = createViewByName(context, name, sClassPrefixList[i]);
                    if (view != null) {
                        constructorArgs[0] = null;
                        constructorArgs[1] = null;
                        return view;
                    }
                }
                constructorArgs[0] = null;
                constructorArgs[1] = null;
                return null;
            }
            view = createViewByName(context, name, null);
            return view;
        } catch (Exception e) {
            return null;
        } finally {
            constructorArgs[0] = null;
            constructorArgs[1] = null;
        }
    }

    private static View createViewByName(Context context, String name, String prefix) {
        Constructor<? extends View> constructor = (Constructor) sConstructorMap.get(name);
        try {
            if (constructor == null) {
                // A missing class, a class that is not a View, or one with no (Context,
                // AttributeSet) constructor all throw here and end as null below.
                constructor = context.getClassLoader().loadClass(prefix != null ? prefix + name : name).asSubclass(View.class).getConstructor(sConstructorSignature);
                sConstructorMap.put(name, constructor);
            }
            constructor.setAccessible(true);
            return (View) constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            return null;
        }
    }

    static View createViewFromTag(Window window, View parent, String name, Context context, AttributeSet attrs) {
        boolean isPre21 = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        // Before Lollipop, a view inflated under a parent whose chain never reaches an attached
        // view or the decor view takes the parent's context.
        boolean inheritContext = isPre21 && parent != null && shouldInheritContext(window, parent);
        if (inheritContext) {
            context = parent.getContext();
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0);
        int themeResId = 0;
        // Pre-21 reads android:theme first; app theme is the fallback there and the only source on
        // 21 and later.
        if (isPre21) {
            themeResId = array.getResourceId(R.styleable.View_android_theme, 0);
        }
        if (themeResId == 0) {
            themeResId = array.getResourceId(R.styleable.View_theme, 0);
        }
        array.recycle();
        // A new wrapper is made only when the theme differs from the one the context already
        // wraps, so the same theme is not wrapped twice.
        if (themeResId != 0 && (!(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).getThemeResId() != themeResId)) {
            context = new ContextThemeWrapper(context, themeResId);
        }
        char viewType = 65535;
        // Each case checks a hash and then the full name with equals, so only these three exact
        // names pick a tracked class; any other name leaves viewType at 65535 and reaches default.
        switch (name.hashCode()) {
            case -703660929:
                if (name.equals("android.support.v7.widget.RecyclerView")) {
                    viewType = 1;
                    break;
                }
                break;
            case 452508276:
                if (name.equals("com.handmark.pulltorefresh.library.PullToRefreshRecyclerView")) {
                    viewType = 0;
                    break;
                }
                break;
            case 745889112:
                if (name.equals("com.handmark.pulltorefresh.library.AutoLoadMoreListView")) {
                    viewType = 2;
                    break;
                }
                break;
        }
        switch (viewType) {
            case 0:
                return new TrackedPullToRefreshRecyclerView(context, attrs);
            case 1:
                return new TrackedRecyclerView(context, attrs);
            case 2:
                return new TrackedAutoLoadMoreListView(context, attrs);
            default:
                // Null here tells the calling delegate to fall back to the activity's own
                // onCreateView.
                View view = createView(context, name, attrs);
                if (view != null) {
                    return view;
                }
                return null;
        }
    }

    // True when the walk up the parents ends without reaching the decor view or an attached view.
    private static boolean shouldInheritContext(Window window, View parent) {
        ViewParent parent2 = (ViewParent) parent;
        View decor = window.getDecorView();
        while (parent2 != null) {
            if (parent2 == decor || !(parent2 instanceof View) || ViewCompat.isAttachedToWindow((View) parent2)) {
                return false;
            }
            parent2 = parent2.getParent();
        }
        return true;
    }
}
