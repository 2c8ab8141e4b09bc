/*
 * Keeps integer and string configuration values in two static maps, loaded once and then served
 * from memory. ensureLoaded fills configValues with the built-in defaults, then reads "key:value"
 * lines from a file in the directory UiUtils.getConfigDir gives for appContext, which init sets.
 * Values that parse as int override entries in configValues; any other value goes to stringValues.
 * setConfigValue changes one int entry and then rewrites the whole file from both maps. The
 * getters and setConfigValue hold lock around every map access.
 */
package app.device.info;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import app.ui.util.UiUtils;
import app.log.Logger;

/**
 * 配置项内存缓存：首次读取时加载默认值和配置文件中的数据，设置值时同时写内存和配置文件。
 */
public class ConfigCache {

	/**
	 * Zero-length array used as the monitor for the one-time load in ensureLoaded and for every
	 * read and write of the maps.
	 */
	public final static byte[] lock = new byte[0];

	/**
	 * Null until ensureLoaded runs, so its nullness doubles as the "loaded" flag; being a TreeMap,
	 * it keeps keys sorted, and saveConfig writes them in that order.
	 */
	public static TreeMap<String,Integer> configValues;
	
	/**
	 * Created only when a file line has a value that is not an int, so it stays null when the file
	 * holds only numbers.
	 */
	public static TreeMap<String,String> stringValues;
	
	public static Context appContext;
	
	/**
	 * Full file path set by loadConfigFile; while it is null, saveConfig does nothing.
	 */
	public static String configPath;
	
	public static void init(Context ctx) {
		// Keeps the application context, not the context passed in, for later use by ensureLoaded.
		appContext = ctx.getApplicationContext();
	}
	
	public static boolean enabled = true;
	
	/**
	 * 设置某个配置项的值，并写入配置文件
	 */
	public static synchronized void setConfigValue(String id, int value) {
		// Holding lock as well as the class monitor matters because the getters synchronize only
		// on lock.
		synchronized (lock) {
			// No ensureLoaded here: before the first load the map is null, the put is skipped, and
			// saveConfig then returns early too.
			if (configValues != null && id != null) {
				configValues.put(id, value);
			}
			
			// Each call rewrites the entire file, not just the changed entry.
			saveConfig();
		}
		
	}

	/**
	 * 获取某个配置项的int值，未配置时返回0
	 * 
	 * @param id
	 *            配置项的ID
	 * @return 配置项的值
	 */
	public static int getConfigValue(String id) {
		// Null or empty ids return 0 without triggering a load.
		if (TextUtils.isEmpty(id))
			return 0;
		
		ensureLoaded();
		
		if (configValues != null) {
			Integer res;
			synchronized (lock) {
				res = configValues.get(id);
			}
			if (res != null) {
				return res.intValue();
			} else {
				return 0;
			}
		} else {
			// Fallback when the map is null, decided by the first character of the id: "0..."
			// gives 0, "1..." gives -1, and anything else gives 1. For example, "210001" gives 1.
			if (id.startsWith("0"))
				return 0;
			else if (id.startsWith("1"))
				return -1;
			else {
				return 1;
			}
		}
	}
	
	/**
	 * 获取某个配置项的boolean值，只有以0开头且值为1的配置项返回true
	 * 
	 * @param id
	 *            配置项的ID
	 * @return 配置项的值
	 */
	public static boolean isEnabled(String id) {
		if (TextUtils.isEmpty(id))
			return false;
		
		// Only ids starting with "0" can be true. "010001" defaults to 1 and gives true, while
		// "110001", also 1, gives false.
		if (id.startsWith("0"))
			return getConfigValue(id) == 1;
		
		return false;
	}

	/**
	 * 获取某个配置项字符串值
	 * 
	 * @param id
	 *            配置项的ID
	 * @return 配置项的值
	 */
	public static String getStringValue(String id) {
		if (TextUtils.isEmpty(id))
			return null;
		
		ensureLoaded();
		
		if (stringValues != null) {
			synchronized (lock) {
				return stringValues.get(id);
			}
		}
		
		// Also reached when no file line had a non-integer value, because stringValues is then
		// still null.
		return null;
	}
	
	public static void ensureLoaded() {
			synchronized (lock) {
				// The null check is made inside lock, so only the first caller loads; later
				// callers wait, then find the map already set.
				if (configValues == null) {
					configValues = new TreeMap<String,Integer>();
					
					// Defaults go in before the file is read, so a file line with the same key
					// replaces the default.
					populateDefaults();
					
					String enDir = UiUtils.getConfigDir(appContext);
					// A null directory leaves only the defaults and keeps configPath null, so
					// later saves write nothing.
					loadConfigFile(enDir);
				}
		}
	}

	/**
	 * Not synchronized itself; it writes into configValues and stringValues, so ensureLoaded calls
	 * it while holding lock with configValues already created.
	 */
	public static void loadConfigFile(String path) {
		if (path == null)
			return;
		
		if(Logger.DEBUG)
			Logger.d("BlcConfig", "initConfig begin time = " + System.currentTimeMillis());
		
		// Appending the separator makes "dir" and "dir/" resolve to the same file.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		
		// The path is recorded before opening, so if the file is missing, saveConfig can still
		// create it later at this path.
		configPath = path + "iFlytekIME.cfg";
		
		InputStreamReader sr = null;
		BufferedReader br = null;
		
		FileInputStream fi = null;
		
		try{
			fi = new FileInputStream(configPath);
			sr = new InputStreamReader(fi);
			br = new BufferedReader(sr);
			String line = null;
			
			while ((line = br.readLine()) != null) {
				// For example, "110003:5" splits into two parts and is stored as an int. "a:b:c"
				// has three parts and is skipped. "key:" gives one part, because split drops
				// trailing empty strings, and is skipped.
				String[] parts = line.split(":");
					
				if (Logger.DEBUG)
					Logger.i("BlcConfig", line);
					
				if (parts != null && parts.length == 2) {
					try {
						// parseInt rejects surrounding spaces, so "110086: 24" is stored in
						// stringValues as " 24" rather than as an int.
						final int value = Integer.parseInt(parts[1]);
						configValues.put(parts[0], value);
					} catch (NumberFormatException e) {
						if (stringValues == null)
							stringValues = new TreeMap<String,String>();
							
						stringValues.put(parts[0], parts[1]);
					}
				}
			}

		} catch(Exception e){
		}finally{
			
			// Each close has its own try, so one failing close does not stop the others. A missing
			// file or read error is swallowed above, leaving the defaults plus any lines already
			// read.
			if (br != null) try { br.close(); } catch (IOException e) {}
			if (sr != null) try { sr.close(); } catch (IOException e) {}
			
			if (fi != null) try { fi.close(); } catch (IOException e) {}
			
			if(Logger.DEBUG)
				Logger.d("BlcConfig", "initConfig end time = " + System.currentTimeMillis());
		}
		
	}
	
	// 写入各配置项的默认值
	public static void populateDefaults() {
		// Insertion order does not matter: TreeMap sorts keys as strings, and a repeated put of
		// the same key keeps the last value.
		configValues.put("010001", 1);
		configValues.put("010002", 1);
		configValues.put("010003", 1);
		configValues.put("010004", 1);
		configValues.put("010005", 1);
		configValues.put("010006", 1);
		configValues.put("010007", 1);
		configValues.put("010008", 0);
		configValues.put("010029", 0);
		configValues.put("010021", 1);
		configValues.put("010022", 1);
		configValues.put("010023", 1);
		configValues.put("010024", 1);
		configValues.put("010025", 1);
		configValues.put("010026", 1);
		configValues.put("030001", 1);
		configValues.put("030003", 1);
		configValues.put("010011", 0);
		configValues.put("010027", 1);
		configValues.put("010028", 1);
		configValues.put("030004", 1);
		configValues.put("010030", 0);
		configValues.put("010031", 0);
		configValues.put("010032", 0);
		configValues.put("010033", 0);
		configValues.put("010034", 0);
		configValues.put("010035", 1);
		configValues.put("110071", 0);
		
		configValues.put("110001", 1);
        configValues.put("110002", 0);
        configValues.put("110003", 3);
        configValues.put("110004", -1);
        configValues.put("110005", 2);
        configValues.put("110006", -1);
		configValues.put("110017", -1);
        configValues.put("110007", 2);
        configValues.put("110008", 0);
        configValues.put("110009", 2);
        configValues.put("110010", 0);
        configValues.put("110011", 0);
		configValues.put("110028", 0);
        configValues.put("110013", 0);
        configValues.put("110012", 0);
        configValues.put("110019", 0);
		configValues.put("110020", 0);
        configValues.put("110022", 0);
        configValues.put("110023", 0);
        configValues.put("110024", 0);
        configValues.put("110025", 0);
        configValues.put("110027", 2);
        configValues.put("110034", 0);
		configValues.put("110035", 1);
		configValues.put("110036", 0);
        configValues.put("110030", 7);
        configValues.put("110031", 7);
        configValues.put("110026", 1);
		configValues.put("110054", 1);
		configValues.put("110065", 1);
        configValues.put("110066", 1);
		configValues.put("110075", 1);
        configValues.put("110014", 0);
        configValues.put("110076", 0);
        configValues.put("110015", 0);
        configValues.put("110016", 0);
        configValues.put("110052", 2);
        configValues.put("110053", 2);
		configValues.put("110018", 0);
        configValues.put("110021", -1);
		configValues.put("110029", -1);
		configValues.put("110033", -1);
        configValues.put("110037", -1);
        configValues.put("110038", 0);
        configValues.put("110039", -1);
        configValues.put("110040", 1);
        configValues.put("110043", 1);
        configValues.put("110045", 0);
        configValues.put("210001", 1);
        configValues.put("110046", 0);
        configValues.put("110050", 0);
        configValues.put("110051", 0);
        configValues.put("110041", 0);
        configValues.put("110042", 0);
        configValues.put("110047", 0);
        configValues.put("110049", 1);
        configValues.put("110055", 0);
        configValues.put("110056", 0);
        configValues.put("110057", 2);
        configValues.put("110078", 0);
        configValues.put("110079", 0);
		configValues.put("110081", 1);
		configValues.put("110059", 0);
		configValues.put("110060", 0);
		configValues.put("110061", 0);
		configValues.put("110062", 1);
		configValues.put("110068", 1);
		configValues.put("110067", 0);
		configValues.put("110083", 1);
		configValues.put("110084", 7);
		configValues.put("110088", 0);
		configValues.put("110086", 24);
		configValues.put("110069", 0);
		configValues.put("110070", 0);
		configValues.put("110058", 0);
		configValues.put("110080", 1);
		configValues.put("110081", 1);
		configValues.put("110082", 0);
		configValues.put("400001", 1);
		configValues.put("110087", 1);
		configValues.put("110089", 1);
		configValues.put("110090", 1);
		configValues.put("110091", 3);
		configValues.put("110092", 1);

		if (Logger.DEBUG) {
			// Debug dump in the form "key:value;" for every entry, in sorted key order.
			StringBuilder sb = new StringBuilder();
			Set<Entry<String,Integer>> all = configValues.entrySet();
			Iterator<Entry<String,Integer>> it = all.iterator();
			while(it.hasNext()) {
				Entry<String,Integer> entry = it.next();
				sb.append(entry.getKey());
				sb.append(":");
				sb.append(entry.getValue());
				sb.append(";");
			}
			Logger.d("BlcConfig", sb.toString());
		}
	}
	
	/**
	 * Not synchronized; setConfigValue calls it while holding lock. It truncates the file and
	 * writes every int entry, then every string entry, each as "key:value" plus a newline, the
	 * same format loadConfigFile parses.
	 */
	public static void saveConfig() {
		
		if (configPath == null)
			return;
		
		// An empty or null int map leaves the existing file untouched, string entries included.
		if (configValues == null || configValues.isEmpty())
			return;
		
		FileWriter fwr = null;
		try {
			fwr = new FileWriter(configPath, false);
			Set<Entry<String,Integer>> all = configValues.entrySet();
			Iterator<Entry<String,Integer>> it = all.iterator();
			while(it.hasNext()) {
				Entry<String,Integer> entry = it.next();
				final String key = entry.getKey();
				final Integer value = entry.getValue();
				// Entries with null values are left out of the file.
				if (value != null) {
					fwr.write(key);
					fwr.write(":");
					fwr.write(String.valueOf(value.intValue()));
					fwr.write('\n');
				}
			}
			
			if (stringValues != null) {
				Set<Entry<String,String>> allStrings = stringValues.entrySet();
				Iterator<Entry<String,String>> stringIt = allStrings.iterator();
				while(stringIt.hasNext()) {
					Entry<String,String> entry = stringIt.next();
					final String key = entry.getKey();
					final String value = entry.getValue();
					if (value != null) {
						fwr.write(key);
						fwr.write(":");
						fwr.write(value);
						fwr.write('\n');
					}
				}
			}
			
			fwr.flush();
			
		} catch (IOException e) {
		} finally {
			// Write errors are swallowed, so the caller gets no sign that the save failed.
			if (fwr != null) {
				try {
					fwr.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	
	
}
