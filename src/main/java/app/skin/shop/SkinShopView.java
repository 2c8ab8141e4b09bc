/*
 * Shows the skins of group 256 as a two-column grid in a settings tab, driven by the SkinManager
 * taken from ServiceRegistry. The view registers itself as a loader listener, and each callback to
 * onItem reloads the list from skinManager.getDisplayData(256) into the adapter that onTabIntent
 * builds on first show. A click opens SkinTryActivity, enables the skin behind a wait dialog,
 * opens a detail page, or first passes through a storage permission dialog. onStatus then closes
 * the wait dialog and opens the try screen while awaitingResult is set. A long press deletes a
 * skin after confirmation, and permission refusals are counted in permissionHelper under key 4135.
 */
package app.skin.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.assist.bridge.AssistServiceProxy;
import app.common.util.CommonUtils;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.page.contract.PageMarker;
import app.setting.container.SettingViewManager;
import app.skin.manager.SkinManager;
import app.skin.model.PackageSkinInfo;
import app.skin.pool.SkinItemPool;
import app.tab.contract.TabPage;
import app.tab.contract.TabTitleData;
import app.theme.callback.ItemListener;
import app.theme.callback.Resolver;
import app.theme.loader.ThemeTask;
import app.skin.loader.UserDefineThemeManager;
import app.ui.util.UiUtils;
import setting.skin.tab.adapter.SkinTabAdapter;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class SkinShopView extends LinearLayout implements TabPage, Resolver, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ItemListener {
	
	public Context context;
	public AssistServiceProxy themeController;
	public PageMarker host;
	public final SkinManager skinManager;
	public View rootView;
	public SkinTabAdapter adapter;
	/**
	 * Current display list, replaced wholesale by onItem and read by position in the click
	 * handlers, so it must match what the adapter shows.
	 */
	public ArrayList<PackageSkinInfo>themeList;
	public Dialog waitDialog;

	/**
	 * Set when a skin switch or an external result is pending; onStatus opens the try screen only
	 * while it is true, and resetTabState clears it.
	 */
	public boolean awaitingResult;
	public Dialog alertDialog;
	/**
	 * Created on the first click that needs it and reused afterwards, so onNewIntent can forward
	 * activity results to it only after such a click.
	 */
	public UserDefineThemeManager resultRouter;

	public ImeServiceClient permissionHelper;
	/**
	 * Limits the load-local-skin permission dialog in onTabIntent to once per instance.
	 */
	public boolean permissionAsked;

	public SkinShopView(Context parent, PageMarker host, AssistServiceProxy themeController, ImeServiceClient permissionHelper) {
		
		super(parent);
		this.context = parent;
		this.host=host;
		this.permissionHelper = permissionHelper;

		this.themeController=themeController;

        // Registry id 33 must yield a SkinManager; it receives this view's proxy and helper before
        // the listener is registered.
        skinManager =(SkinManager) ServiceRegistry.acquire(context,33);
		skinManager.assistProxy = this.themeController;
		skinManager.prefs = permissionHelper;
		skinManager.addLoaderListener(256, this);

		// State 2 calls every group-256 listener at once with status 16, this view included, so
		// themeList is filled through onItem. State 0 starts the loader and marks it 1; any other
		// state leaves the loader as it is.
		if(skinManager.state == 2){
			ArrayList<ItemListener> listeners = skinManager.getListeners(256);
			if (listeners != null && !listeners.isEmpty()) {
				for (ItemListener listener : listeners) {
					listener.onItem(16, null);
				}
			}
		}
		else{
			ThemeTask loader = skinManager.getLoader(256);
			if (loader != null && skinManager.state == 0) {
				loader.start();
				skinManager.state = 1;
			}
        }

		// rootView is still null at this point, so the layout is inflated and added once, filling
		// the parent.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.setting_theme_shop, null);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public final void openSkinTry() {
		SkinTryActivity.start(context);
	}

	@Override
    public void onResultIntent(Intent data){
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {

	}

	@Override
    public void destroy(){
		// Besides releasing registry entry 16, this removes the view from the group-256 listener
		// list so the manager stops calling back into a destroyed page.
		ServiceRegistry.release(context, 16, false);
		dismissWaitDialog();

		if(skinManager.getListeners(256)!=null) {
			ArrayList<ItemListener>listeners = skinManager.getListeners(256);
			if(listeners!=null && !listeners.isEmpty())
				listeners.remove(this);
		}
	}

	public static Context contextOf(SkinShopView view) {
		return view.context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		final PackageSkinInfo data= themeList.get(position);
		// Falls back to alias when the skin has no name; this name feeds the status check and the
		// detail page's ThemeId.
		final String skinName = (data.getSkinName() == null ? data.alias : data.getSkinName());
		final int skinType = data.category;

		// For categories passing isVerticalArrowKey, enabling is handed to resultRouter after the
		// permission dialog: category 273 passes 0 to onUserAction and any other category passes
		// 1. context must be an Activity, since it is cast.
		if (CommonUtils.isVerticalArrowKey(skinType)) {

			awaitingResult = true;

			if (resultRouter == null) resultRouter = new UserDefineThemeManager((Activity)context, themeController);
			UiUtils.showPermissionDialog((Activity)context, context.getString(R.string.request_external_storage_permission_title),
					context.getString(R.string.request_external_storage_permission_content_photo_skin),
					context.getString(R.string.request_permission_button_text),
					context.getString(R.string.request_external_storage_permission_again_content_photo_skin),
					2, permissionHelper.getIntValue(4135), () -> {
						resultRouter.onUserAction(skinType == 273 ? 0 : 1);
					});
		} else {

			// Status 2 opens the try screen at once without enabling anything.
			int skinStatus = skinManager.checkSkinStatus(skinType, skinName);
			if (skinStatus == 2) {
				dismissWaitDialog();
				openSkinTry();
				return;
			}

			// Categories passing isHorizontalArrowKey skip the permission dialog; the wait dialog
			// appears only if enableSkin returns true, and onStatus later closes it.
			if (CommonUtils.isHorizontalArrowKey(skinType)) {
				if (skinManager.enableSkin(data.getSkinName(), data.category)) {
					awaitingResult = true;
					showWaitDialog();
				}
			} else {
				UiUtils.showPermissionDialog((Activity)context, context.getString(R.string.request_external_storage_permission_title),
					context.getString(R.string.request_external_storage_permission_content_load_sdcard_skin),
					context.getString(R.string.request_permission_button_text),
					context.getString(R.string.request_external_storage_permission_again_content_load_sdcard_skin),
					2, permissionHelper.getIntValue(4135), () -> {
						final Intent intent;

						// skinStatus was captured at click time and is not rechecked when the
						// dialog callback runs; status 5 switches the host, which must be a
						// SettingViewManager, to page 7424 with the name as ThemeId.
						if (skinStatus == 5) {
							intent = new Intent();
							intent.setAction("com.valsaro.inputmethod.theme.switchto.detail");
							intent.putExtra("ThemeId", skinName);
							((SettingViewManager)host).switchTo(7424, 1, intent);
						} else if (skinManager.enableSkin(data.getSkinName(), data.category)) {
							awaitingResult = true;
							showWaitDialog();
						}
					});
			}
		}
	}

    @Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// the current skin and the default skin cannot be deleted.

		PackageSkinInfo data = themeList.get(position);
		final int skinType = data.category;

		// Categories passing isVerticalArrowKey are ignored but still consume the long press.
		if (CommonUtils.isVerticalArrowKey(skinType)) return true;

		String currentSkinName = skinManager.getCurrentSkin();
		String longPressName = (data.getSkinName() == null ? data.alias : data.getSkinName());
		// Compares the current skin with the name, or with the alias when the name is null, the
		// same way onItemClick picks it.
		if (currentSkinName != null && currentSkinName.equals(longPressName)) {
			showMessage(R.string.enable_theme_not_delete);
			return true;
		}

		boolean isDefaultSkin = false;
		if(CommonUtils.hasModeFlag(skinType)) {
			// Default detection uses the low byte, e.g. category 0x115 = 277 gives 21; categories
			// failing hasModeFlag are never treated as default.
			int skinTypeSub = skinType & 0xff;
			CommonUtils.requireNonZero(skinTypeSub);
			if (skinTypeSub == 21) isDefaultSkin = true;
		}
		if (isDefaultSkin) {
			showMessage(R.string.default_theme_not_delete);
			return true;
		}

		String confirmMessage = "";
		// Category 278 adds an extra warning text before the alias in the confirm message.
		if(278 == data.category){
			confirmMessage = context.getString(R.string.setting_skin_theme_assert);
		}

		UiUtils.showConfirmDialog(context,
				"温馨提示",
				context.getString(R.string.setting_skin_layout_del_dialog_msg)+confirmMessage+data.alias,
				"确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// Removal happens only when the confirm button is pressed; cancel just
						// closes the dialog.
						skinManager.removeSkin(data);
						dialogInterface.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).show();
		// Returning true consumes the long press on every path.
		return true;
	}

    @Override
    public void onTabIntent(Intent intent) {

		// Set on every tab intent, even when no result is awaited yet.
		awaitingResult = true;

		if (!permissionAsked) {
			UiUtils.showPermissionDialog((Activity)context, context.getString(R.string.request_external_storage_permission_title),
				context.getString(R.string.request_external_storage_permission_content_load_local_skin),
				context.getString(R.string.request_permission_button_text),
				context.getString(R.string.request_external_storage_permission_again_content_load_local_skin),
				1, permissionHelper.getIntValue(4135), null);
			permissionAsked = true;
		}
		// The list is fetched here only if no loader callback has set it already.
		if (null != skinManager && themeList == null) {
            themeList = skinManager.getDisplayData(256);
        }
        // Grid and adapter are wired once; later tab intents reuse them, and onItem keeps their
        // items current.
        if(adapter == null){
            
            GridView themeGridView = (GridView) rootView.findViewById(R.id.setting_skin_theme_gridview);
            themeGridView.setNumColumns(2);
            adapter = new SkinTabAdapter(context, this);
            themeGridView.setAdapter(adapter);
            themeGridView.setOnItemClickListener(this);
            themeGridView.setOnItemLongClickListener(this);
            themeGridView.setNumColumns(2);
            adapter.setColumnCount(2);
            if(null != themeList){
                adapter.items = themeList;
                adapter.notifyDataSetChanged();
            }
        }
	}

	@Override
	public void onItem(int status, PackageSkinInfo pkg) {
            // status and pkg are ignored, so any callback reloads the whole list; before the
            // adapter exists, the list waits for onTabIntent.
            themeList = skinManager.getDisplayData(256);
            
            if(adapter!=null){
                adapter.items = themeList;
                adapter.notifyDataSetChanged();
            }
	}
	
	@Override
    public void onStatus(String skinName, boolean success){
		dismissWaitDialog();

		// A failed switch shows an alert and drops the pending result, so no try screen opens.
		if (!success) {
			UiUtils.showAlert(context, "皮肤启用失败，请重试", false);
			awaitingResult = false;
			return;
		}

		SkinItemPool repository = skinManager.repository;
		// A null name ends the method here without refreshing the grid.
		if (skinName == null) return;

		if (awaitingResult) {
			boolean loaded = false;
			SparseArray<TreeMap<String, PackageSkinInfo>> array = repository.localSkins;
			if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    TreeMap<String, PackageSkinInfo> subArray = array.valueAt(i);
                    if (subArray != null && subArray.get(skinName)!=null) {
                        loaded = true;
                        break;
                    }
                }
            }

			// The try screen opens only for a pending switch, and the flag is cleared after it so
			// a second status does not reopen it.
			openSkinTry();
			awaitingResult = false;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onNewIntent(Intent intent) {
		// With resume_from 1, the request and code extras are passed to resultRouter if one
		// exists; any other value, or a null intent, only sets the flag.
		awaitingResult = true;
		if (intent == null) return;
		int from = intent.getIntExtra("resume_from", 0);
		if (from == 1) {
			if (null != resultRouter)
				resultRouter.onUserActivityResult(intent.getIntExtra("result_request", 0), 
						intent.getIntExtra("result_code", 0), intent);
		}
	}

	@Override
	public int resolve(int dataType, String id) {
		// Answers status queries with the same manager check that onItemClick uses.
		return skinManager.checkSkinStatus(dataType, id);
	}

	@Override
	public void setPageFlag(int state) {
		
	}

	public void resetTabState() {
		// Clearing the flag means a status arriving after the tab is hidden refreshes the grid but
		// opens no try screen.
		awaitingResult = false;

		if(alertDialog!=null) {
			alertDialog.dismiss();
			alertDialog=null;
		}

		dismissWaitDialog();
	}

	@Override
	public void onTabHidden() {
		resetTabState();
	}


	@Override
	public void onStart() {
	}

	@Override
	public void onCreatePage(Intent intent) {
		
	}

    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
	}
	
	public void showMessage(int resId) {
		String message = context.getString(resId);
		UiUtils.showAlert(context, message, true);
	}

    public final void showWaitDialog() {
        // The progress dialog is built once and reused; dismissing and then showing leaves one
        // visible dialog.
        dismissWaitDialog();
        if(waitDialog==null) {
            waitDialog = UiUtils.showProgressDialog(context,context.getString(R.string.theme_try),
            context.getString(R.string.setting_themeshop_waiting_text), null,
			context.getString(R.string.button_text_cancel));
        }
        if(!waitDialog.isShowing())    waitDialog.show();

	}

	@Override
	public TabTitleData getTitleData() {
		return new SkinTitleData(this);
	}

	@Override
	public View getView() {
		return this;
	}

    @Override
    public int getViewType() {
        return 1824;
    }


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		String permission;
		int count;

		// Missing or empty arrays are ignored, and only the first permission and result are
		// examined.
		if (permissions == null || grantResults == null || permissions.length == 0 || grantResults.length == 0) return;
		if (requestCode == 1) {
			if (!permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) return;
			// For request 1 a grant reloads the group-256 skins through resetSkin; a refusal shows
			// a toast and raises the stored count, e.g. 2 becomes 3.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (null != skinManager) skinManager.resetSkin(256);
			} else {
				count = permissionHelper.getIntValue(4135);
				Toast.makeText(context, R.string.request_external_storage_permission_failed_toast_tip, Toast.LENGTH_SHORT).show();
				permissionHelper.setIntValue(4135, ++count);
			}
		} else if (requestCode == 2) {
			permission = permissions[0];
			if (!permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) return;
			// For request 2 a refusal shows the same toast but writes the count back unchanged.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				count = permissionHelper.getIntValue(4135);
				Toast.makeText(context, R.string.request_external_storage_permission_failed_toast_tip, Toast.LENGTH_SHORT).show();
				permissionHelper.setIntValue(4135, count);
			}
		}
	}

}
