/*
 * Reports memory sizes in megabytes. Free system RAM comes from ActivityManager, this process's
 * private dirty memory from Debug.MemoryInfo, and total RAM from the first line of /proc/meminfo.
 * Every method returns 0 on any failure, so 0 means both unknown and none.
 */
package app.vibrate;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryInfo {	
	public static int bytesPerMb = 1024 * 1024;
    public static final String tag = "d";
   
    public static int getAvailableRamMb(Context context) {
        int result = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is in bytes: 3,221,225,472 bytes divided by 1,048,576 gives 3072 MB, and
            // the integer division drops any remainder.
            result = (int) (mi.availMem / bytesPerMb);
            if (Logger.debugEnabled) {
                Logger.logDebug(tag, "getLeftRam = " + result);
            }
        } catch (Exception e) {

        }
        return result;
    }
    
    public static int getProcessRamMb(Context context) {
        int result = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            int myPid = android.os.Process.myPid();
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{
                    myPid
            });
            if (memoryInfoArray[0] != null) {
                // Adds the three private dirty counts, which Debug.MemoryInfo gives in kilobytes,
                // so 204800 kB becomes 200 MB after dividing by 1024.
                int totalPss = (memoryInfoArray[0].dalvikPrivateDirty + memoryInfoArray[0].nativePrivateDirty
                            + memoryInfoArray[0].otherPrivateDirty);
                result = totalPss / 1024;
                if (Logger.debugEnabled) {
                    Logger.logDebug("CPU", "getProcessRam = " + result);
                }
            }
        } catch (Exception e) {
           
        }
        return result;
    }
    
    public static long getTotalRamMb() {
		String path = "/proc/meminfo";
		String line= null;
		BufferedReader reader = null;
		long result = 0;
		try {
			FileReader fileReader = new FileReader(path);
			// Only the first line is read, and on Linux that line holds MemTotal.
			reader = new BufferedReader(fileReader, 8);
			line = reader.readLine();
		} catch (FileNotFoundException e) {
			
		}catch (Exception e) {
			
		}finally{
			if (reader!=null) {
				try {
					reader.close();
				} catch (IOException e2) {
					
				}
			}
		}
		
		if(line != null){
			try{
				int beginIndex = line.indexOf(':');
				int endIndex = line.indexOf('k');
				// Takes the text between ':' and the first 'k': "MemTotal: 3882096 kB" gives
				// 3882096, which becomes 3791 MB after dividing by 1024. A value past the int
				// range fails parseInt and returns 0.
				line = line.substring(beginIndex + 1, endIndex).trim();
				result = Integer.parseInt(line);
				result /=1024;
				Logger.logDebug("CPU", "getTotalRam = " + result);
				return result;
			}catch(Exception e){
				return 0;
			}
		}else {
			return 0;
		}
	}
}
