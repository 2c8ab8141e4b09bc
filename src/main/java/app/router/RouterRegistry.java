/*
 * Builds an index from activity class name to route paths. loadRouters calls the static
 * no-argument map method of each class named by a fixed prefix plus one of routerSuffixes, then
 * indexes every entry in routes whose path contains bb/ or yb/. getRoutes loads lazily and looks
 * up an object's runtime class name. routerSuffixes must be set before the first lookup for any
 * mapping class to be called.
 */
package app.router;

import android.util.Log;

import app.report.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterRegistry {
    public static String[] routerSuffixes;
    public static List<RouteEntry> routes = new ArrayList();
    public static Map<String, List<String>> routesByClass = new HashMap();

    public static void loadRouters() {
        // Once the index holds anything, later calls return at once; while it is empty, the
        // indexing below runs again on each call.
        if (!routesByClass.isEmpty()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Mapping classes are called only while routes is still empty.
        if (routes.isEmpty() && routerSuffixes != null) {
            for (String suffix : routerSuffixes) {
                try {
                    Class.forName("com.minebex.android.hbrouter.HBRouterMapping" + suffix).getMethod("map", new Class[0]).invoke(null, new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HBRouter", "Cannt fond com.minebex.android.hbrouter.HBRouterMapping" + suffix, e);
                }
            }
            Log.d("HBRouter", ReportUtils.startBuilder("Routers cost ").append(System.currentTimeMillis() - currentTimeMillis).append("ms").toString());
        }
        for (RouteEntry entry : routes) {
            String name = entry.activity.getName();
            // Only paths containing bb/ or yb/ are indexed. For example, entries a/bb/x and a/yb/y
            // for one activity give that class the list [a/bb/x, a/yb/y].
            if (entry.path != null && (entry.path.contains("bb/") || entry.path.contains("yb/"))) {
                List list = (List) routesByClass.get(name);
                if (list == null || list.size() == 0) {
                    list = new ArrayList();
                }
                list.add(entry.path);
                routesByClass.put(name, list);
            }
        }
    }

    /**
     * Returns null when the object's class has no indexed path or when anything throws, including
     * for a null obj.
     */
    public static List<String> getRoutes(Object obj) {
        try {
            loadRouters();
            return routesByClass.get(obj.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
