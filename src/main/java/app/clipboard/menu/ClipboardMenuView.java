/*
 * Builds the keyboard's clipboard panel and wires its controls: a switch that turns clipboard
 * recording on or off, a delete-all button, the entry list, and a checkbox and links for the
 * signature-on-paste setting. Entries arrive through onValue, the ValueListener callback that
 * register hands to the store; onValue switches between the list and an empty tip and gives the
 * list to the adapter. Single and bulk deletes go through the store, and on success a callback
 * edits the adapter's list and calls updateList to refresh the title count. Confirmation dialogs
 * are shown through the popup controller, and the dialog field keeps some of them so dismissDialog
 * can close them when the popup goes away.
 */
package app.clipboard.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ActivityHost;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.candidate.view.CandidateController;
import app.hcr.swype.ImePopupController;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnSelectionListener;
import app.inputmode.InputModeManager;
import app.dict.model.PreferenceSettings;
import app.dict.model.RemoteSymbolStore;
import app.userdata.remote.ValueListener;
import app.assist.bridge.AssistServiceProxy;
import app.dialog.BaseDialog;
import app.dialog.TitleChoiceDialog;
import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.util.ui.UiUtils;
import app.vibrate.PackageUtils;
import ime.clipboard.data.ClipboardItem;
import ime.clipboard.data.ClipboardList;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.sign.SignForPasteActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

public class ClipboardMenuView extends LinearLayout implements ValueListener<ClipboardList> {

    public Context context;

    public PanelHost panelHost;

    public OnSelectionListener selectionListener;

    /**
     * Store that loads and deletes clipboard entries; it is null when the data hub has none, and
     * register then shows the empty state.
     */
    public RemoteSymbolStore model;

    public ImeKeyHandler keyHandler;

    /**
     * Used only for deletion-failure toasts, both here and from DeleteAllCallback.
     */
    public final ActivityHost toaster;

    public TextView titleView;

    public ListView listView;

    public TextView emptyTip;

    /**
     * Latest confirmation dialog opened by the switch or long-press handler, kept so dismissDialog
     * can close it.
     */
    public Dialog dialog;
    public ClipboardMenuAdapter adapter;
    /**
     * Mirrors userData.signPasteOpen; its change listener saves the new state.
     */
    public CheckBox enableCheckBox;

    /**
     * Starts hidden; onValue shows it only when entries exist, and updateList hides it once none
     * remain.
     */
    public ImageView deleteAllButton;

    /**
     * The handlers cast keyHandler to CandidateController, popupController and selectionListener
     * to ImePopupController, and panelHost to ImeManager, so callers must pass those types.
     * anchorViewGroup is where the switch, delete-all button and title are looked up; null means
     * the panel's own inflated layout.
     */
    public ClipboardMenuView(Context context, PanelHost panelHost, OnSelectionListener selectionListener, OnCompositionListener popupController, InputModeManager inputModeManager, ImeKeyHandler keyHandler, AssistServiceProxy assistServiceProxy, ActivityHost activityHost, ViewGroup anchorViewGroup) {
        super(context);
        this.context = context;
        RemoteSymbolStore store = (RemoteSymbolStore) ((CandidateController) keyHandler).dataHub.getBusiness(12);
        if (store != null) {
            store.get();
        }
        this.model = store;
        this.keyHandler = keyHandler;
        this.selectionListener = selectionListener;
        this.panelHost = panelHost;
        this.toaster = activityHost;
        ImePopupController imePopupController = (ImePopupController) popupController;
        // The outer view uses the popup controller's width and the parent's height.
        setLayoutParams(new FrameLayout.LayoutParams(imePopupController.getLayoutWidth(), FrameLayout.LayoutParams.MATCH_PARENT));
        // The inner content spans the full screen width inside the outer frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.clipboard_menu, null);
        int screenWidth = UiUtils.getScreenWidth(context);
        imePopupController.getDisplayHeight();
        view.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(view);
        // The clipboard popup (type 16) passes no anchor; its own header row holds these views then.
        if (anchorViewGroup == null) {
            anchorViewGroup = (ViewGroup) view;
            view.findViewById(R.id.clipboard_header).setVisibility(View.VISIBLE);
        }
        ImageView switchButton = (ImageView) anchorViewGroup.findViewById(R.id.clipboard_btn_switch);
        switchButton.setImageResource(((CandidateController) keyHandler).dataHub.userData.clipboardOpen ? R.drawable.ic_copy_enable : R.drawable.ic_copy_disable);
        switchButton.setOnClickListener(v -> {
            // isEnable is the state this tap asks for. Turning recording off first asks for
            // confirmation and saves the setting and swaps the icon only when the user confirms;
            // turning it on applies at once.
            boolean isEnable = !((CandidateController) keyHandler).dataHub.userData.clipboardOpen;
            if (!isEnable) {
                dialog = UiUtils.showConfirmDialog(this.context, "您确认停用此功能吗？", "停用后，粘贴板中将不能再记录您复制和剪切的内容", "停用", (dialog, which) -> {
                    ((CandidateController) this.keyHandler).dataHub.userData.setKeyClipboardOpen(isEnable);
                    dialog.dismiss();
                    switchButton.setImageResource(isEnable ? R.drawable.ic_copy_enable : R.drawable.ic_copy_disable);
                }, "取消", (dialog, which) -> {
                    dialog.dismiss();
                });
                ((ImePopupController) selectionListener).showDialog(dialog, false);
            } else {
                ((CandidateController) this.keyHandler).dataHub.userData.setKeyClipboardOpen(isEnable);
                switchButton.setImageResource(isEnable ? R.drawable.ic_copy_enable : R.drawable.ic_copy_disable);
            }
        });

        deleteAllButton = anchorViewGroup.findViewById(R.id.clipboard_btn_delete_all);
        deleteAllButton.setVisibility(GONE);
        // Nothing is deleted until the user confirms; checkSymbolsExist then gets a
        // DeleteAllCallback, which clears the adapter's list and refreshes on success, or shows a
        // toast on failure.
        deleteAllButton.setOnClickListener(v -> {
            AlertDialog dialog = UiUtils.showConfirmDialog(this.context, "温馨提示", "请确认是否删除所有粘贴记录？", "删除", (dialog1, which) -> {
                model.checkSymbolsExist(new DeleteAllCallback(ClipboardMenuView.this));
                dialog1.dismiss();
            }, "取消", (dialog1, which) -> {
                dialog1.dismiss();
            });
            ((ImePopupController) selectionListener).showDialog(dialog, false);
        });
        titleView = anchorViewGroup.findViewById(R.id.clipboard_title);
        // The list and empty tip always come from the inflated layout, while the title comes from
        // the anchor, which may be a header outside this view.
        listView = view.findViewById(R.id.clipboard_menu_listview);
        emptyTip = view.findViewById(R.id.clipboard_no_content_tip);
        adapter = new ClipboardMenuAdapter(this.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            ClipboardItem item = adapter.getItem(position);

            // When the focused editor belongs to another app, the entry text is committed straight
            // into it and the keyboard is reset; in this app's own editors the text is stored as
            // the main config's label and panel 19 is shown instead.
            if (!this.context.getPackageName().equals(((ImeManager) this.panelHost).getCurrentEditorInfo().packageName)) {
                ((ImeManager) this.panelHost).commitCandidate(0, item.text, 0);
                ((ImePopupController) this.selectionListener).resetKeyboard();
            } else {
                ((CandidateController) this.keyHandler).getMainConfig().setLabel(item.text);
                ((ImePopupController) this.selectionListener).showPanel(19);
            }
        });
        listView.setOnItemLongClickListener((parent, view1, position, id) -> {
            dialog = UiUtils.showConfirmDialog(this.context, "温馨提示", "确定删除剪贴板内容么？", "确认", (dialog1, which) -> {
                dialog1.dismiss();
                // On success the entry is removed from the adapter's list at the position captured
                // when the press happened, and updateList refreshes the view; on failure a toast
                // appears.
                ValueListener<Boolean> callback = value -> {
                    if (value) {
                        ClipboardMenuAdapter adapter = this.adapter;
                        if (!(adapter.items == null || adapter.items.isEmpty())) {
                            adapter.items.remove(position);
                        }
                        updateList();
                        return;
                    }
                    this.toaster.showToastTip("删除失败");
                };
                // The store deletes by the entry's id, read from the adapter when the user
                // confirms.
                model.checkSymbol(adapter.getItem(position).id, callback);
            }, "取消", (dialog12, which) -> {
                dialog12.dismiss();
            });
            ((ImePopupController) selectionListener).showDialog(dialog, false);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });

        // Searched from this view, so it finds the checkbox anywhere in the inflated content.
        enableCheckBox = findViewById(R.id.cbEnable);

        view.findViewById(R.id.tvSetting).setOnClickListener(v -> {
            ((ImePopupController) selectionListener).dialogManager.hidePopup(10);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, SignForPasteActivity.class);
            context.startActivity(intent);

            EventParams eventParams = getClipboardEventParams();
            eventParams.put("e_name", "输入法主界面_设置签名点击");
            AnalyseUtils.sendClickEvent(eventParams);
        });

        // Hides the popup, logs the click, then opens the tips page in the web view activity with
        // the sign_paste_tips string.
        view.findViewById(R.id.tvSignTips).setOnClickListener(v -> {
            ((ImePopupController) selectionListener).dialogManager.hidePopup(10);

            EventParams eventParams = getClipboardEventParams();
            eventParams.put("e_name", "输入法主界面_查看防折叠说明点击");
            AnalyseUtils.sendClickEvent(eventParams);

            WebViewInputActivity.start(this.context,
                    "https://mp.example/hms/srf/bzd.html",
                    this.context.getString(R.string.sign_paste_tips),
                    false);
        });

        // Set from the saved value before the listener is attached, so this initial state does not
        // open the confirmation dialog.
        enableCheckBox.setChecked(((CandidateController) keyHandler).dataHub.userData.signPasteOpen);
        enableCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Checking saves nothing yet; a non-cancelable dialog asks first. Confirming checks
            // the box again (no callback runs, as the state does not change) and saves true.
            // Declining calls setChecked(false), which re-enters this listener in the else branch:
            // a close event is logged and false is saved only if the setting was true, so a
            // declined opening leaves it false.
            if (isChecked) {
                Context dialogContext = this.context;
                DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
                    dialog.dismiss();
                    enableCheckBox.setChecked(true);

                    EventParams eventParams = getClipboardEventParams();
                    eventParams.put("type", "open");
                    eventParams.put("e_name", "输入法主界面_开启不折叠签名点击");
                    AnalyseUtils.sendClickEvent(eventParams);

                    PreferenceSettings settings = ((CandidateController) keyHandler).dataHub.userData;
                    // Writes only on a real change, keeping the field and the stored key in step.
                    if (!settings.signPasteOpen) {
                        settings.signPasteOpen = true;
                        settings.putValue("key_sign_paste_open", true);
                    }
                };
                DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
                    dialog.dismiss();
                    enableCheckBox.setChecked(false);
                };

                TitleChoiceDialog choiceDialog = new TitleChoiceDialog(dialogContext);
                // Each text is put into params and also written to its view when that view already
                // exists, so it shows whether or not the dialog has built its views yet.
                choiceDialog.params.title = "确认开启？";
                if (choiceDialog.titleView != null) {
                    choiceDialog.titleView.setText(choiceDialog.params.title);
                }
                choiceDialog.params.message = "开启后，发送朋友圈的粘贴文案尾部会随机展示签名内容，您可以在示例APP中预置好签名内容哦~";
                if (choiceDialog.messageView != null) {
                    choiceDialog.messageView.setText(choiceDialog.params.message);
                }
                choiceDialog.params.positiveText = "确认开启";
                if (choiceDialog.positiveView != null) {
                    choiceDialog.positiveView.setText(choiceDialog.params.positiveText);
                }
                choiceDialog.params.negativeText = "暂不开启";
                if (choiceDialog.negativeView != null) {
                    choiceDialog.negativeView.setText(choiceDialog.params.negativeText);
                }
                BaseDialog.Params params = choiceDialog.params;
                params.positiveListener = positiveListener;
                choiceDialog.setButtonListener(choiceDialog.positiveView, params.positiveListener);
                params = choiceDialog.params;
                params.negativeListener = negativeListener;
                choiceDialog.setButtonListener(choiceDialog.negativeView, params.negativeListener);
                // Back and outside taps cannot close it, so the user must pick one of the two
                // buttons.
                choiceDialog.setCancelable(false);
                ((ImePopupController) selectionListener).showDialog(choiceDialog, false);
            } else {
                EventParams eventParams = getClipboardEventParams();
                eventParams.put("type", "close");
                eventParams.put("e_name", "输入法主界面_开启不折叠签名点击");
                AnalyseUtils.sendClickEvent(eventParams);

                PreferenceSettings settings = ((CandidateController) keyHandler).dataHub.userData;
                if (settings.signPasteOpen) {
                    settings.signPasteOpen = false;
                    settings.putValue("key_sign_paste_open", false);
                }
            }
        });
    }

    /**
     * Every clipboard analytics event starts with the router key set here; callers add e_name and
     * sometimes type.
     */
    private EventParams getClipboardEventParams() {
        EventParams eventParams = new EventParams();
        eventParams.put("router", "input/clipboard");
        return eventParams;
    }

    /**
     * Refreshes rows and the title count after a deletion. The title reads the clipboard_title
     * text followed by "(n/100)", so 3 entries give "(3/100)". When no entries remain it switches
     * to the empty tip and hides the list and delete-all button; otherwise visibility is left as
     * it is.
     */
    public final void updateList() {
        adapter.notifyDataSetChanged();
        titleView.setText(this.context.getResources().getText(R.string.clipboard_title) + "(" + (adapter.items == null ? 0 : adapter.items.size()) + "/" + 100 + ")");
        if ((adapter.items == null ? 0 : adapter.items.size()) == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            deleteAllButton.setVisibility(GONE);
        }
    }

    @Override
    public void onValue(ClipboardList clipboardList) {
        // A null list holder, a null list or an empty list all show the empty tip and hide the
        // list and delete-all button, leaving the adapter's previous items in place.
        if (clipboardList == null || clipboardList.items == null || clipboardList.items.isEmpty()) {
            emptyTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            deleteAllButton.setVisibility(GONE);
            return;
        }
        titleView.setText(this.context.getResources().getText(R.string.clipboard_title) + "(" + (clipboardList.items == null || clipboardList.items.isEmpty() ? 0 : clipboardList.items.size()) + "/" + 100 + ")");
        emptyTip.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        deleteAllButton.setVisibility(VISIBLE);
        // The adapter now shares this list object, so later removals through the adapter change
        // clipboardList.items itself.
        adapter.items = clipboardList.items;
        adapter.notifyDataSetChanged();
    }

    /**
     * These static accessors let DeleteAllCallback reach the adapter, the refresh and the toaster.
     */
    public static ClipboardMenuAdapter getAdapter(ClipboardMenuView clipboardMenuView) {
        return clipboardMenuView.adapter;
    }

    public static void refresh(ClipboardMenuView clipboardMenuView) {
        clipboardMenuView.updateList();
    }

    public static ActivityHost getToaster(ClipboardMenuView clipboardMenuView) {
        return clipboardMenuView.toaster;
    }

    /**
     * Called when the popup is dismissed; clearing the field keeps a later call from dismissing
     * the same dialog again.
     */
    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public void register() {
        // Without a store the empty state is shown at once; otherwise this view is handed to the
        // store as the listener for the clipboard list.
        if (this.model == null) {
            onValue(null);
            return;
        }
        this.model.loadSymbols(this);
    }

    public void hideDeleteButton() {
        deleteAllButton.setVisibility(GONE);
    }
}
