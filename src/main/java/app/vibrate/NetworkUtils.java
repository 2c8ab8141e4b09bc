/*
 * Answers connectivity questions through ConnectivityManager and TelephonyManager: the list of all
 * networks, the active network, whether Wi-Fi or any usable network is up, and a short network
 * type label. getAllNetworkInfos and getActiveNetworkInfo feed the other methods, hide API-level
 * differences and return null on failure. getNetworkType and isWifiConnected look at every
 * network. isNetworkAvailable and isWifiAvailable look only at the active one and branch at API 23
 * between NetworkInfo and NetworkCapabilities.
 */
package app.vibrate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

public class NetworkUtils {  
       
    public static NetworkInfo[] getAllNetworkInfos(Context context){  
        NetworkInfo[] result = null;  
        // From API 21 each Network is queried separately. getNetworkInfo can yield null for a
        // network that is no longer valid, so the array may hold null entries, which callers skip.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//21
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            try{  
                Network[] nets = cm.getAllNetworks();  
                // When there are no networks, result stays null rather than becoming an empty
                // array.
                if(nets!=null && nets.length!=0){  
                    NetworkInfo[] infos = new NetworkInfo[nets.length];  
                    for(int i=0;i<infos.length;i++){  
                        infos[i] = cm.getNetworkInfo(nets[i]);  
                    }  
                    result = infos;  
                }  
            }catch(Exception e){  
                
            }catch (java.lang.NoSuchMethodError lw) {
                try{
                    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    result = connMgr.getAllNetworkInfo();
                } catch (Exception e) {
                }
            }    
        }else{  
            try{  
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
                result = connMgr.getAllNetworkInfo();  
            }catch(Exception ex){  
                
            }  
        }
        return result;  
    } 
    
    /** The mobile network operator's name, or null without a telephony service. */
    public static String getCarrier(Context context) {
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    /**
     * Any failure, including a null context, is reported as null.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {  
        try {  
             ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);              
            return connectivityManager.getActiveNetworkInfo();  
        } catch (Exception e) {  
            
        }  
        return null;  
    }  
      
    
   
    /**
     * The mobileSimple flag picks the fallback. With true the fallback is "unknown" and the 3G
     * labels are "g3net" and "g3wap"; with false the fallback is "wifi" and 3G maps to "uninet"
     * and "uniwap".
     */
    public static String getNetworkType(Context context,boolean mobileSimple) {  
        try {  
            NetworkInfo[] networkInfos = NetworkUtils.getAllNetworkInfos(context);  
            if(networkInfos!=null && networkInfos.length>0){  
                // Any connected Wi-Fi network wins first, even if it is not the active one.
                for(NetworkInfo networkInfo:networkInfos){  
                    if(networkInfo==null || !networkInfo.isConnected()){  
                        continue;  
                    }  
                    if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){  
                        return "wifi";           
                    }  
                }  
            }  
            NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);  
            if (info == null){  
                if(mobileSimple){  
                    return "unknown";   
                }else{  
                    return "wifi";  
                }  
            }else if (!info.isAvailable()){  
                if(mobileSimple){  
                    return "unknown";   
                }else{  
                    return "wifi";  
                }  
            }else{  
                String apn = info.getExtraInfo();  
                if(apn == null){  
                    if(mobileSimple){  
                        return "unknown";   
                    }else{  
                        return "wifi";  
                    }  
                }else{  
                    // APN names are lowercased and matched by substring in a fixed order, so an
                    // APN holding both "ctnet" and "cmnet" reports "ctnet". For example, "3GNET"
                    // becomes "3gnet" and returns "g3net" or "uninet" depending on the flag.
                    apn = apn.toLowerCase(Locale.CHINA);  
                    if(apn.contains("ctnet")){   
                        return "ctnet";   
                    }else if(apn.contains("ctwap")){  
                        return "ctwap";  
                    }  
                    else if(apn.contains("cmnet")){  
                        return "cmnet";  
                    }else if(apn.contains("cmwap")){  
                        return "cmwap";  
                    }else if(apn.contains("3gnet")){  
                        if(mobileSimple){  
                            return "g3net";  
                        }else{  
                            return "uninet";  
                        }  
                    }else if(apn.contains("3gwap")){  
                        if(mobileSimple){  
                            return "g3wap";  
                        }else{  
                            return "uniwap";  
                        }  
                    }  
                    else if(apn.contains("uninet")){  
                        return "uninet";  
                    }else if(apn.contains("uniwap")){  
                        return "uniwap";  
                    }else{  
                        if(mobileSimple){  
                            return "unknown";  
                        }else{  
                            return "wifi";  
                        }  
                    }  
                }  
            }  
        } catch (Exception e) {  
            // Any exception gives "wifi", whatever mobileSimple is.
            return "wifi";  
        }     
    }  
      
   
    /**
     * Counts only Wi-Fi or cellular. Before API 23 the active network must be connected and of
     * type WIFI or MOBILE. From 23 the active network needs a cellular or Wi-Fi transport, so an
     * Ethernet-only link reports false.
     */
    public static boolean isNetworkAvailable(Context context) {    
        ConnectivityManager manager= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {            
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected() 
                            && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || 
                                	networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
                }
            }else{
                Network network = manager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities nwc = manager.getNetworkCapabilities(network);
                    if (nwc != null) {
                        return nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) 
                                || nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
        }
        return false; 
    }
    
    /**
     * Same shape as isNetworkAvailable but for Wi-Fi only; it looks just at the active network,
     * unlike isWifiConnected.
     */
    public static boolean isWifiAvailable(Context context){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();//获取当下激活的网络连接
                if (networkInfo != null) {
                    return networkInfo.isConnected()
                            && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            } else {
                Network network = manager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities nwc = manager.getNetworkCapabilities(network);
                    if (nwc != null) {
                        return nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Scans every network rather than only the active one, so a connected Wi-Fi network counts
     * even when another network is active; null entries are skipped.
     */
    public static boolean isWifiConnected(Context context){         
        NetworkInfo[] networkInfos = NetworkUtils.getAllNetworkInfos(context);  
        if(networkInfos!=null && networkInfos.length>0){  
            for(NetworkInfo networkInfo:networkInfos){  
                if(networkInfo==null || !networkInfo.isConnected()){  
                    continue;  
                }  
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){  
                    return true;  
                }  
            }  
        }  
        return false;         
    }  
    /**
     * Returns "unknown" without an active network, "wifi" for Wi-Fi, and otherwise the platform
     * subtype name such as "LTE".
     */
    public static String getNetworkSubtype(Context context) {  
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);  
        if (info == null) {  
            return "unknown";  
        }else{  
            if(info.getType() == ConnectivityManager.TYPE_WIFI){  
                return "wifi";  
            }else{  
                return info.getSubtypeName();  
            }  
        }  
    }  
}
