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
    private static final String[] TEST_URLS = { "com.android.browser", "com.android.mms" };

  
    public static ResolveInfo resolveBrowser(Context paramContext, String paramString) {
        ResolveInfo localResolveInfo = null;
        try {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.addCategory("android.intent.category.BROWSABLE");
            localIntent.setData(Uri.parse(paramString));
            List<ResolveInfo> localList = paramContext.getPackageManager().queryIntentActivities(localIntent, PackageManager.GET_INTENT_FILTERS);
            if ((localList == null) || (localList.isEmpty()))
                return localResolveInfo;
            localResolveInfo = localList.get(0);
            return localResolveInfo;
        } catch (Exception localException) {
        }
        return localResolveInfo;
    }

   
    public static String getAppVersionName(Context paramContext) {
        String str = "1.1.0";
        try {
            PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA);
            if (localPackageInfo != null)
                str = localPackageInfo.versionName;
            return str;
        } catch (Exception localException) {
        }
        return str;
    }

    public static boolean hasActivityFor(Intent paramIntent,Context paramContext) {
        boolean isExists = false;
        try {
            List<ResolveInfo> localList = paramContext.getPackageManager().queryIntentActivities(paramIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((localList == null) || (localList.isEmpty()))
                return false;
            return true;
        } catch (Exception localException) {
        }
        return true;
    }

 
    public static final boolean isWeChat(String paramString) {
        if (TextUtils.isEmpty(paramString))
            return false;
        return paramString.equals("com.tencent.mm");
    }

    public static int getAppVersionCode(Context paramContext) {
        int versionCode = 0;
        try {
            PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA);
            if (localPackageInfo != null)
                return localPackageInfo.versionCode;
        } catch (Exception localException) {
        }
        return versionCode;
    }
    
    public static int getPackageVersionCode(String paramString,Context paramContext) {
      	int versionCode=0;
      	try {
      	    PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramString, PackageManager.GET_META_DATA);
      	    if (localPackageInfo != null){
      	    	return localPackageInfo.versionCode;
      	    }
      	} catch (Exception localException) {
      		return versionCode;
      	}
      	return versionCode;
    }
    
    public static boolean isAppInstalled(Context paramContext, String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return false;
        }
        try {
            ApplicationInfo localApplicationInfo = paramContext.getPackageManager().getApplicationInfo(paramString, 0);
            if (localApplicationInfo != null)
                return true;
        } catch (Exception localException) {
        }
        return false;
    }

    public static String getTopProcessName(Context paramContext) {
        String str = null;
        if(paramContext == null){
        	return null;
        }
        try {
        	ActivityManager localActivityManager = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
        	if(localActivityManager == null){
        		return str;
        	}
        	
        	if (Build.VERSION.SDK_INT > 20) { // 5.0~
        		Field localField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
    			List<ActivityManager.RunningAppProcessInfo> processes = localActivityManager.getRunningAppProcesses();
    			if (processes!=null && !processes.isEmpty()) {
    				ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = null;
    				for (ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo2 : processes) {
    					if ((localRunningAppProcessInfo2 != null) && (localRunningAppProcessInfo2.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
    						Integer processState;
    						try {
    							processState = localField.getInt(localRunningAppProcessInfo2);
    						} catch (Exception e) {
    							return str;
    						}
    						// 2 is the hidden ActivityManager.PROCESS_STATE_TOP
    						if (processState != null && processState == 2) {
    							localRunningAppProcessInfo = localRunningAppProcessInfo2;
    							break;
    						}
    					}
    				}
    				if (localRunningAppProcessInfo != null) {
    					str = localRunningAppProcessInfo.processName;
    					return str;
    				} else {
    					return str;
    				}
    			} else {
    				return str;
    			}
    		}
        	List<ActivityManager.RunningTaskInfo> list = null;
        	try {
				list = localActivityManager.getRunningTasks(1);		
			} catch (java.lang.SecurityException se) {
			}
			if(list==null || list.isEmpty()){
				return str;
			}
			ComponentName cn=list.get(0).topActivity;		
			if (cn!=null){
				str = cn.getClassName();
				return str;
			}
        } catch (Exception localException) {	
			return str;
        }
        return str;
    }
}
