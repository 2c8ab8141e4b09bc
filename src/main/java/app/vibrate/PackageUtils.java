/*
 * Wraps PackageManager and ActivityManager queries about apps: resolving a browser for a URL, the
 * version name and code of this or another package, whether a package is installed or an intent
 * has a handler, and the name of the foreground app. Most methods catch every exception and fall
 * back to a fixed default (null, false, 0 or "1.1.0"). hasActivityFor is the exception and falls
 * back to true. getTopProcessName uses reflection on API 21 and above and the task list below
 * that.
 */
package app.vibrate;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.List;

public final class PackageUtils {
    private static final String[] TEST_PACKAGES = { "com.android.browser", "com.android.mms" };

  
    public static ResolveInfo resolveBrowser(Context context, String url) {
        ResolveInfo resolveInfo = null;
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(url));
            // GET_INTENT_FILTERS asks for filter data in each ResolveInfo; only the first match,
            // in the order the package manager returns them, is kept.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            if ((resolveInfos == null) || (resolveInfos.isEmpty()))
                return resolveInfo;
            resolveInfo = resolveInfos.get(0);
            return resolveInfo;
        } catch (Exception e) {
        }
        return resolveInfo;
    }

   
    public static String getAppVersionName(Context context) {
        // This default is returned only if the package lookup throws; a package whose versionName
        // is null yields null.
        String versionName = "1.1.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo != null)
                versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static boolean hasActivityFor(Intent intent,Context context) {
        boolean isExists = false;
        try {
            // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category,
            // which implicit startActivity calls require. If the query throws, the method reports
            // true.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((resolveInfos == null) || (resolveInfos.isEmpty()))
                return false;
            return true;
        } catch (Exception e) {
        }
        return true;
    }

 
    public static final boolean isWeChat(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        // Exact, case-sensitive match against one fixed package name; null or empty is false.
        return packageName.equals("com.tencent.mm");
    }

    /**
     * Reads this app's int versionCode, or 0 if the lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo != null)
                return packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }
    
    public static int getPackageVersionCode(String packageName,Context context) {
      	int versionCode=0;
      	try {
      	    // An uninstalled package throws NameNotFoundException, so 0 stands both for a missing
      	    // package and for a failure.
      	    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
      	    if (packageInfo != null){
      	    	return packageInfo.versionCode;
      	    }
      	} catch (Exception e) {
      		return versionCode;
      	}
      	return versionCode;
    }
    
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws when the package is absent, and the catch turns that into
            // false.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (appInfo != null)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static String getTopProcessName(Context context) {
        String topName = null;
        if(context == null){
        	return null;
        }
        try {
        	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        	if(activityManager == null){
        		return topName;
        	}
        	
        	// KITKAT_WATCH is API 20, so this branch runs from API 21. The field lookup throws if
        	// processState is absent, and the outer catch then returns null.
        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) { // 5.0~
        		Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
    			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
    			if (processes!=null && !processes.isEmpty()) {
    				ActivityManager.RunningAppProcessInfo topProcess = null;
    				for (ActivityManager.RunningAppProcessInfo process : processes) {
    					// Only foreground-importance entries are checked, and the first whose
    					// state is 2 wins; a failed field read ends the search with null.
    					if ((process != null) && (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
    						Integer processState;
    						try {
    							processState = processStateField.getInt(process);
    						} catch (Exception e) {
    							return topName;
    						}
    						// 2 is the hidden ActivityManager.PROCESS_STATE_TOP
    						if (processState != null && processState == 2) {
    							topProcess = process;
    							break;
    						}
    					}
    				}
    				if (topProcess != null) {
    					topName = topProcess.processName;
    					return topName;
    				} else {
    					return topName;
    				}
    			} else {
    				return topName;
    			}
    		}
        	List<ActivityManager.RunningTaskInfo> list = null;
        	try {
				// Before API 21 the top task's activity is used, so this path returns an activity
				// class name, not a process name. A SecurityException leaves the list null, and
				// the result is then null.
				list = activityManager.getRunningTasks(1);		
			} catch (java.lang.SecurityException se) {
			}
			if(list==null || list.isEmpty()){
				return topName;
			}
			ComponentName topActivity=list.get(0).topActivity;		
			if (topActivity!=null){
				topName = topActivity.getClassName();
				return topName;
			}
        } catch (Exception e) {	
			return topName;
        }
        return topName;
    }
}
