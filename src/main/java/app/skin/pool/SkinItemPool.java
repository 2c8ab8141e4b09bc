/*
 * Keeps locally known skin entries grouped by bits 8 to 11 of their category. Each group is held
 * twice: a TreeMap from skin name to entry for lookup, and an ArrayList for display order.
 * addLocalSkinData decides whether an entry is new, replaces one of the same name, or is rejected,
 * and keeps both structures in step; removeLocalSkinData drops an entry from both.
 * getLocalSkinData looks up by name and falls back to the first ordered entry of the same
 * category, while getNetSkinData reads a separate map of DisplayInfo under key 256. The
 * collections are created lazily, so every reader checks for null first.
 */
package app.skin.pool;

import android.util.SparseArray;

import app.common.util.CommonUtils;
import app.device.info.DisplayInfo;
import app.report.util.ReportUtils;
import app.skin.model.PackageSkinInfo;
import app.log.Logger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.TreeMap;

public class SkinItemPool {

	/**
	 * Display order of entries per group, keyed by category & 0xf00; it holds the same instances
	 * as localSkins and is created on the first new entry.
	 */
	public SparseArray<ArrayList<PackageSkinInfo>>orderedSkins;
	/**
	 * Name-to-entry lookup per group, with the same keys as orderedSkins; addLocalSkinData and
	 * removeLocalSkinData change both together.
	 */
	public SparseArray<TreeMap<String, PackageSkinInfo>> localSkins;
	/**
	 * Read only by getNetSkinData, which uses just the map under key 256.
	 */
	public SparseArray<TreeMap<String, DisplayInfo>> netSkins;

	/**
	 * @param localData localData
	 * @return 1: new add, 4: update, 8: not added.
	 */
	public int addLocalSkinData(PackageSkinInfo localData) {
		if (localData == null) {
			if(Logger.debugEnabled)Logger.logDebug("SettingSkinItemPool","addLocalSkinData but localData == null");
			return 8;
		}

		int result = 0;
		int dataType = localData.category;
		if(Logger.debugEnabled)ReportUtils.logConcat("addLocalSkinData by type: ", dataType, "SettingSkinItemPool");

		// Categories failing CommonUtils.hasModeFlag are rejected with an exception before
		// anything is stored.
		if (!CommonUtils.hasModeFlag(dataType)) throw new InvalidParameterException();
		if (localSkins == null) localSkins = new SparseArray<>();

		// The group key is bits 8 to 11 of the category, e.g. 275 (0x113) gives 0x100 = 256, so
		// 274, 275 and 276 all share one group.
		int skinTypeSub = dataType & 0xf00;
		CommonUtils.requireNonZero(skinTypeSub);
		TreeMap<String, PackageSkinInfo> localSkinTree = localSkins.get(skinTypeSub);
		// The first entry of a group always counts as new, without a name check.
		if(null == localSkinTree) {
			localSkinTree = new TreeMap<String, PackageSkinInfo>();
			localSkins.put(skinTypeSub, localSkinTree);
			result = 1;
		}
		else {
			PackageSkinInfo oldSkinData = null;
			// A TreeMap with natural ordering rejects a null key in get, so a nameless entry is
			// treated as having no old entry.
			if(localData.getSkinName()!=null)
				oldSkinData = localSkinTree.get(localData.getSkinName());

			if (oldSkinData != null) {
				// Sub types compare the low byte instead of the group bits, e.g. category 0x117 =
				// 279 has sub type 23.
				int oldSkinTypeSub = oldSkinData.category & 0xff;
				CommonUtils.requireNonZero(oldSkinTypeSub);
				int localDataSkinTypeSub = localData.category & 0xff;
				CommonUtils.requireNonZero(localDataSkinTypeSub);
				// an entry of sub type 23 is taken over by any other sub type.
				if (oldSkinTypeSub == 23
						&& localDataSkinTypeSub != 23) {

					// Fields are copied onto the old object, yet the steps below still swap it for
					// localData in both collections, so the copy shows only through other
					// references to the old object.
					oldSkinData.packageName = localData.packageName; // packageName
					oldSkinData.category = localData.category;   // type
					oldSkinData.key = localData.getKey();
					result = 4;
				} else if (oldSkinTypeSub == 24
						&& localDataSkinTypeSub == 24) {
					// keep the old entry when the new score is lower.
					if (localData.score < oldSkinData.score) {
						// Equal scores count as an update, so only a strictly lower score is
						// rejected.
						result = 8;
					} else {
						result = 4;
					}
				} else result = 4;
			}
			else result = 1;
		}

		if (result == 1){
			if (orderedSkins == null) orderedSkins = new SparseArray<>();
			ArrayList<PackageSkinInfo>orderedSkinTree = orderedSkins.get(skinTypeSub);
			if (orderedSkinTree == null) {
				orderedSkinTree = new ArrayList<>();
				orderedSkins.put(skinTypeSub, orderedSkinTree);
			}

			// Category 275 goes right after the last 274 or 275 entry, and 276 after the last 274,
			// 275 or 276 entry; with no match the index is -1 + 1 = 0, the front. Example: for
			// [274, 280, 275, 281], a new 275 finds index 2 and is inserted at 3, before 281.
			switch (localData.category) {
				case 275:
					int size = orderedSkinTree.size();
					int sortIndex = -1;
					for (int i = 0; i < size; i++) {
						PackageSkinInfo item = orderedSkinTree.get(i);
						if (item.category == 274
								|| item.category == 275) {
							sortIndex = i;
						}
					}
					orderedSkinTree.add(sortIndex + 1, localData);
					break;
				case 276:
					size = orderedSkinTree.size();
					sortIndex = -1;
					for (int i = 0; i < size; i++) {
						PackageSkinInfo item = orderedSkinTree.get(i);
						if (item.category == 274
								|| item.category == 275
								|| item.category == 276) {
							sortIndex = i;
						}
					}
					orderedSkinTree.add(sortIndex + 1, localData);
					break;
				default:
					// Any other category is appended at the end.
					orderedSkinTree.add(localData);
					break;
			}

		}

		else if (result == 4){
			if(orderedSkins!=null && localSkinTree.get(localData.getSkinName())!=null){
				ArrayList<PackageSkinInfo>ordered = orderedSkins.get(skinTypeSub);
				if(ordered!= null){
					// indexOf finds the instance still stored under the name, the old entry, and
					// localData takes its slot, so the display position is kept.
					int index=ordered.indexOf(localSkinTree.get(localData.getSkinName()));
					ordered.set(index,localData);
				}
			}
		}

		else return result;

		// Reached only for results 1 and 4, since rejected entries returned above; the put inserts
		// the entry or overwrites the old one under the same name.
		localSkinTree.put(localData.getSkinName(), localData);

		return result;
	}

	public boolean removeLocalSkinData(PackageSkinInfo localData) {

		// Returns false without change for null input, no pool or no group; otherwise it returns
		// true even if the name was absent.
		if (localData == null) return false;
		if (localSkins == null) return false;
		int dataType = localData.category;
		int skinTypeSub = dataType & 0xf00;
		CommonUtils.requireNonZero(skinTypeSub);
		TreeMap<String, PackageSkinInfo> localSkinTree = localSkins.get(skinTypeSub);
		if (localSkinTree == null) return false;

		PackageSkinInfo oldSkinData = null;
		// The ordered list holds the stored instance, not localData, so that instance is fetched
		// by name and removed from the list before the map entry goes.
		oldSkinData = localSkinTree.get(localData.getSkinName());

		ArrayList<PackageSkinInfo>orderdSkinTree = null;
		if (orderedSkins != null) orderdSkinTree = orderedSkins.get(skinTypeSub);
		if (orderdSkinTree != null) orderdSkinTree.remove(oldSkinData);
		localSkinTree.remove(localData.getSkinName());

		return true;
	}

	public PackageSkinInfo getLocalSkinData(int dataType, String id) {
		//search by dataType and id
		if(Logger.debugEnabled)Logger.logDebug("SettingSkinItemPool",
                "getLocalSkinData by dataType: " + dataType + " id: " + id );

		if (localSkins == null) return null;
		int skinTypeSub = dataType & 0xf00;
		CommonUtils.requireNonZero(skinTypeSub);
		TreeMap<String, PackageSkinInfo> localSkinTree = localSkins.get(skinTypeSub);
		if (null == localSkinTree) return null;
		PackageSkinInfo data = localSkinTree.get(id);

		//fall back to the first ordered entry of the same type.
		if(data == null) {
			// The fallback matches the full category, not just the group: dataType 275 with an
			// unknown id returns the earliest 275 entry in display order, or null if none exists.
			if(orderedSkins==null) return null;
			if (orderedSkins.size() == 0) return null;
			CommonUtils.requireNonZero(skinTypeSub);
			ArrayList<PackageSkinInfo> orderedSkinTree = orderedSkins.get(skinTypeSub);
			if (orderedSkinTree == null || orderedSkinTree.isEmpty()) return null;

			for (PackageSkinInfo localData : orderedSkinTree) {
				if(localData.category == dataType)
					return localData;
			}
			return null;
		}

		return data;
	}

	public DisplayInfo getNetSkinData(String id) {

		if(Logger.debugEnabled) Logger.logDebug("SettingSkinItemPool", "getNetSkinData by dataType:  id: " + id);

		if (netSkins == null) return null;
		// Only the map under key 256 is read, and the id is looked up there with no fallback.
		TreeMap<String, DisplayInfo> netSkinTree = netSkins.get(256);
		if (null == netSkinTree) return null;
		return netSkinTree.get(id);
	}
}
