/*
 * Returns a device identifier: a non-empty id not in blockedIds comes back unchanged, while any
 * other is replaced by a hash of the Android ID, telephony id, Wi-Fi MAC address and, when neither
 * a telephony id nor a usable MAC is found, a random 64-bit value. The new id is written to
 * "openudid_prefs" under "openudid", then OpenUdidStore.save is called, and the id is returned
 * even if saving throws.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.analyse3.AnalyseUtils;
import app.report.util.ReportUtils;

import com.valsaro.minebex.utils.SecurityUtils;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class OpenUdid {
  // ids that are treated as invalid and get regenerated
  public static Set<String> blockedIds = new HashSet(Arrays.asList(
          "a5f5faddde9e9f02", "8e17f7422b35fbea", "35c2d6d77db35d12", "1733c369d3c07ff0", "59c65691de94ae51", "63c9661bd860cfb4", "50ffc2124c1c9928", "3a50210f026e7460", "3284872f6c4f6eca", "767d46d6ba3fab38", "6c459d0bc4a1ce49", "75de592cc7577661", "ffab8d252a5b6114", "414add0ce7c5b644", "7f484d391f8c32b2", "197b7f17f6fd402e", "31aced50345eea71", "b355730f3a8a626a", "f064cb41defdef6", "766029d769090a02", "8a3c1559848625bc", "4b02ea45ed742074", "fcb4f9d24e8cdb54", "b9ac4ec356a00dcf", "51b450a02d5e26be", "9f1b9be776669d53", "9e972e4976546dcb", "780e2c5023c135b5", "c8515ad65e302f8f", "89c9f53202910057", "514cb460d56f9330"));

  /**
   * Nothing is cached here, so each call with an empty or blocked id recomputes and re-saves, and
   * the result differs between calls whenever the random part is used.
   */
  public static String getOpenUdid(Context context, String openUdid) {
    if (TextUtils.isEmpty(openUdid) || blockedIds.contains(openUdid)) {
      String androidId;
      try {
        androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
      } catch (Exception e) {
        e.printStackTrace();
        // A failed Android ID read leaves it empty so the hash still uses the other parts.
        androidId = "";
      }

      String imei = AnalyseUtils.getTelephonyId(context);
      if (imei == null) {
        imei = "";
      }

      String macAddress = "";
      String[] requested_permissions = {"android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE"};
      // Before Android 6 the address comes from WifiManager; from Android 6 on it is read from the
      // network interface list.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = null;
        if (wm != null) {
          wInfo = wm.getConnectionInfo();
        }

        if (wInfo != null) {
          macAddress = wInfo.getMacAddress();
        }

        if (macAddress == null) {
          macAddress = "";
        }
      } else {
        // read the hardware address of the first wlan0 interface
        try {
          for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!nif.getName().equalsIgnoreCase("wlan0")) {
              continue;
            }

            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
              // A null here concatenates as the text "null" in the hash input, while
              // TextUtils.isEmpty still counts it as missing for the random-part check.
              macAddress = null;
            } else {
              StringBuilder res1 = new StringBuilder();
              byte[] bytes = macBytes;
              int len = macBytes.length;
              for (int i = 0; i < len; i++) {
                byte b = bytes[i];
                // Each byte becomes two uppercase hex digits and a colon; %02X prints a negative
                // byte's low 8 bits, e.g. -1 gives "FF".
                res1.append(String.format("%02X:", b));
              }
              if (res1.length() > 0) {
                // Drops the trailing colon, giving e.g. "AA:BB:CC:DD:EE:FF".
                res1.deleteCharAt(res1.length() - 1);
              }

              macAddress = res1.toString();
            }
            // Only the first wlan0 interface is used; with none, macAddress stays "".
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
          macAddress = "";
        }
      }

      String random = "";
      if (TextUtils.isEmpty(imei) && (TextUtils.isEmpty(macAddress) || TextUtils.equals(macAddress, "02:00:00:00:00:00"))) {
        // The value lies in 0 to 2^64-1 and toString(16) has no leading zeros, so it is up to 16
        // hex digits.
        random = (new BigInteger(64, new SecureRandom())).toString(16);
      }

      // Parts are joined without separators, so androidId "ab" with imei "c" hashes the same as
      // "a" with "bc".
      String newUdid = SecurityUtils.hash(androidId + imei + macAddress + random);
      // the description is built but not used
      ReportUtils.buildStringFive("oldUdid: ", openUdid, " newUdid: ", newUdid, " androidId: ").append(androidId).append(" imei: ").append(imei).append(" mac: ")
              .append(macAddress).append(" random: ").append(random).toString();

      openUdid = newUdid;
      SharedPreferences.Editor editor;
      try {
        editor = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("openudid", openUdid);
        editor.apply();
        OpenUdidStore.save(context);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return openUdid;
  }
}
