/*
 * Caches Typeface objects so that each asset name or font file path is created once. The fonts
 * live in two maps guarded by the shared lock object, and the maps are created lazily inside the
 * lock. A load that fails twice throws RuntimeException instead of returning null. clearCache
 * empties only the path cache, so asset fonts stay cached for the life of the process.
 */
package app.vibrate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.report.util.ReportUtils;

import java.util.HashMap;

public final class FontUtils {	
	public static final byte[] lock = new byte[0];
	public static HashMap<String,Typeface> typefaceByAsset;
	public static HashMap<String,Typeface> typefaceByPath;
	
	public static Typeface loadTypeface(Context context,String assetname){		
		synchronized(lock){			
			Typeface typeface = null;
			if(typefaceByAsset == null){
				typefaceByAsset = new HashMap<String,Typeface>();
			}else{
				typeface = typefaceByAsset.get(assetname);
			}			
			if(typeface!=null){
				return typeface;
			}				
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), assetname);
				typefaceByAsset.put(assetname, typeface);
			}catch (Exception e) {
				// Retries once with the same call; only a second failure throws.
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), assetname);
					typefaceByAsset.put(assetname, typeface);
				}catch (Exception eEx) {
					throw new RuntimeException(assetname + " can not load");
				}
			}return typeface;		
		}
	}
	
	public static Typeface loadTypeface(String fontfile){
		if(TextUtils.isEmpty(fontfile))
			return null;
		// Empty paths, and paths that ReportUtils.fileExists rejects, return null before the lock
		// is taken and are never cached.
		if(!ReportUtils.fileExists(fontfile))
			return null;
		
		synchronized(lock){			
			Typeface typeface = null;
			if(typefaceByPath == null){
				typefaceByPath = new HashMap<String,Typeface>();
			}else{
				typeface = typefaceByPath.get(fontfile);
			}			
			if(typeface!=null){
				return typeface;
			}				
			try {
				typeface = Typeface.createFromFile(fontfile);
				typefaceByPath.put(fontfile, typeface);
			}catch (Exception e) {
				try {
					typeface = Typeface.createFromFile(fontfile);
					typefaceByPath.put(fontfile, typeface);
				}catch (Exception eEx) {
					throw new RuntimeException(fontfile + " can not load");
				}
			}return typeface;		
		}
	}
		
	public static void clearCache(){
		synchronized(lock){
			if(typefaceByPath!=null)
				typefaceByPath.clear();
		}
	}
}
