/*
 * Builds the user-phrase panel: a ViewPager with one page per phrase group, a bottom tab row kept
 * on the same index, an add button, and a setting button found in the parent view. The constructor
 * wires every listener and asks the manager to load groups with this view as the ValueListener.
 * The data then arrives in onValue, which fills the tabs and the adapter and moves to the stored
 * group. Page swipes and tab taps both record the chosen group's innerIndex in settings. Editing
 * and group management run in separate activities started through activityLauncher, and a chosen
 * phrase is committed through the ImeManager.
 */
package lorbenex.menu;

import app.util.ui.UiUtils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.assist.bridge.AssistServiceProxy;
import app.candidate.view.CandidateController;
import app.dict.model.InnerPreferences;
import app.dict.model.LorbeNexManager;
import app.hcr.swype.ImePopupController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ActivityHost;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnSelectionListener;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.keyboard.heightadjust.HeightAdjustCallback;
import app.userdata.remote.UserPhraseStore;
import app.userdata.remote.LoadResultCallback;
import app.userdata.remote.ValueListener;
import app.lorbenex.PhraseEntry;
import app.lorbenex.PhraseGroup;
import app.lorbenex.PhraseGroupList;
import app.vibrate.PackageUtils;
import app.report.util.ReportUtils;
import app.log.Logger;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.TabSelectionListener;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexEditActivity;
import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexGroupEditActivity;
import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexManagerActivity;
import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexMenuTabView;

/**
 * Panel showing user phrase groups as ViewPager pages with a matching bottom tab row. Groups
 * arrive through updateMenu. The selected group's innerIndex is kept in preferences under
 * "user_phrase_current_sel".
 */
public class LorbeNexPagerView extends FrameLayout implements TabSelectionListener, LorbeNexActionListener, ViewPager.OnPageChangeListener, View.OnClickListener, ValueListener<PhraseGroupList> {
    /**
     * Holds the panel store of the CandidateController; it is cast to LorbeNexManager when groups
     * are loaded.
     */
    public UserPhraseStore dataController;
    public InputModeManager inputState;
    public LorbeNexPagerAdapter pagerAdapter;
    public ImeKeyHandler controller;
    /**
     * Null until the first onValue; getGroupIdAt and onAddPhrase check for that before reading it.
     */
    public PhraseGroupList menuData;
    public LorbeNexMenuTabView tabView;
    public ViewPager viewPager;
    public ActivityHost activityLauncher;
    public Context context;
    public OnSelectionListener selectionListener;
    public PanelHost panelHost;
    public ImageButton addButton;
    public ImageButton settingButton;

    /**
     * The controller must be a CandidateController and the composition listener an
     * ImePopupController, or the casts throw. The setting button is looked up in parent, not in
     * the inflated layout, so parent must contain it.
     */
    public LorbeNexPagerView(Context context, PanelHost panelHost, OnSelectionListener selectionListener, OnCompositionListener compositionListener, InputModeManager inputManager, ImeKeyHandler controller, AssistServiceProxy serviceProxy, ActivityHost activityHost, ViewGroup parent) {
        super(context);
        this.inputState = inputManager;
        this.context = context;
        CandidateController candidateController = (CandidateController)controller;
        this.dataController = candidateController.getPanelStore();
        this.controller = controller;
        this.selectionListener = selectionListener;
        this.panelHost = panelHost;
        this.activityLauncher = activityHost;
        ImePopupController popupController = (ImePopupController)compositionListener;
        // This frame takes the popup controller's layout width, while the content inside it is
        // later given the full screen width.
        int width = popupController.getLayoutWidth();
        FrameLayout.LayoutParams defaultParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(defaultParams);

        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflated without a root, so the layout's own params are not applied; contentParams are
        // set explicitly before the view is added.
        View contentView = inflater.inflate(R.layout.user_phrase_menu, (ViewGroup)null);

        // 配置ViewPager
        this.viewPager = (ViewPager)contentView.findViewById(R.id.user_phrase_menu_view_pager);
        // Page changes come back to onPageSelected, which keeps the tab row and the saved
        // selection in step with swipes.
        this.viewPager.setOnPageChangeListener(this);
        // The adapter receives this view, which implements LorbeNexActionListener, so phrase
        // actions on the pages come back to the handlers below.
        this.pagerAdapter = new LorbeNexPagerAdapter(context, this, ((CandidateController)controller).dataHub.userData, selectionListener);
        this.viewPager.setAdapter(this.pagerAdapter);

        // 配置底部Tab
        this.tabView = (LorbeNexMenuTabView)contentView.findViewById(R.id.user_phrase_menu_bottom_tab);
        // Tab taps arrive in onTabSelected.
        this.tabView.setOnTabChangeListener(this);

        // 添加按钮
        this.addButton = (ImageButton)contentView.findViewById(R.id.user_phrase_menu_add_btn);
        this.addButton.setOnClickListener(this);
        // The button is made visible here; updateSettingButton and hideSettingButton can hide it
        // again later.
        this.settingButton = (ImageButton)parent.findViewById(R.id.lorbenex_btn_setting);
        settingButton.setVisibility(View.VISIBLE);
        this.settingButton.setOnClickListener(this);

        // 设置内容视图宽度
        int screenWidth = UiUtils.getScreenWidth(context);
        int height = popupController.getDisplayHeight();
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentParams);
        this.addView(contentView);

        // 夜间模式遮罩
        if (((CandidateController)controller).dataHub.userData.nightMode) {
            // The mask is added after the content so it is drawn over it, and it copies the
            // content's width, height and horizontal margins to cover the same area.
            ImageView mask = new ImageView(context);
            mask.setBackgroundColor(-2011226337);
            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(contentParams.width, contentParams.height);
            maskParams.leftMargin = contentParams.leftMargin;
            maskParams.rightMargin = contentParams.rightMargin;
            maskParams.topMargin = 0;
            maskParams.bottomMargin = 0;
            mask.setLayoutParams(maskParams);
            this.addView(mask);
        }

        // 加载用户短语分组
        ((LorbeNexManager)this.dataController).loadGroups(this);
    }

    @Override
    public boolean isPhraseActivityOnTop() {
        String topActivityName = PackageUtils.getTopProcessName(this.context);
        // Matches on a substring of the top process name, so any name that contains one of the
        // three activity class names or this app's package name counts as on top.
        return topActivityName != null && (topActivityName.contains(LorbeNexManagerActivity.class.getSimpleName()) || topActivityName.contains(LorbeNexEditActivity.class.getSimpleName()) || topActivityName.contains(LorbeNexGroupEditActivity.class.getSimpleName()) || topActivityName.contains(this.context.getPackageName()));
    }

    @Override
    public boolean isExpanded() {
        return ((DefaultInputModeManager)this.inputState).mLandscape;
    }

    @Override
    public boolean isInputModeMatched() {
        DefaultInputModeManager modeManager = (DefaultInputModeManager)this.inputState;
        return modeManager.getModeState(8) == 0 && modeManager.getModeState(16) == 4;
    }

    @Override
    public void onPageSelected(int position) {
        InnerPreferences settings = ((CandidateController)this.controller).dataHub.settings;
        // getGroupIdAt returns 0 for a position past the list, and that 0 is then stored like any
        // other id.
        int groupId = this.getGroupIdAt(position);

        // 更新用户当前选择的分组ID 到配置持久化存储中
        if (settings.lorbeNexCurrentSel != groupId) {
            // Writes only on a change, so selecting the same page again does not persist the value
            // again.
            settings.lorbeNexCurrentSel = groupId;
            settings.putValue("user_phrase_current_sel", settings.lorbeNexCurrentSel);
        }

        // 更新tab选择
        this.tabView.setSelectedTab(position);
    }

    @Override
    public void onEditPhrase(int index, int contentIndex) {
        // 切换到编辑界面activity
        Intent intent = new Intent(this.context, LorbeNexEditActivity.class);
        intent.putExtra("edit_start_up_from", 1);
        intent.putExtra("current_content_group_index", index);  // 当前分组index
        intent.putExtra("current_content_index_key", contentIndex);  // 当前内容index
        // The current text is read from menuData, so menuData must already hold the group and the
        // entry at these indexes.
        intent.putExtra("edit_content_key", this.menuData.getGroup(index).entries.get(contentIndex).content);
        // NEW_TASK is needed to start an activity from a context that is not an Activity;
        // NO_HISTORY drops the editor from the back stack once it is left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activityLauncher.launchActivity(intent);
    }

    @Override
    public void onValue(PhraseGroupList menuData) {
        // The saved selection is a group's innerIndex, not a tab position, so it is matched
        // against each group. For example, innerIndex values 3, 7 and 9 with 7 saved give tab 1,
        // and no match leaves tab 0.
        int currentSelectedGroupIndex = ((CandidateController)this.controller).dataHub.settings.lorbeNexCurrentSel;
        int selectedTabIndex = 0;
        int groupCount = menuData.groupCount();

        // 查找当前选中分组的索引
        for(int i = 0; i < groupCount; ++i) {
            if (menuData.getGroup(i).innerIndex == currentSelectedGroupIndex) {
                selectedTabIndex = i;
                break;
            }
        }

        // 数据有效性检查
        if (selectedTabIndex < 0 || selectedTabIndex > 20 || selectedTabIndex >= menuData.groupCount()) {
            // Reached when the found tab is above 20 or past the list, so the restored tab never
            // goes beyond 20.
            selectedTabIndex = 0;
        }

        // 保存数据并更新UI
        if (Logger.DEBUG) {
            ReportUtils.logConcat("currentSel: ", currentSelectedGroupIndex, "NewLorbeNexMenuView");
        }

        // Adapter data is replaced before notifyDataSetChanged so getCount reports the new group
        // count.
        this.menuData = menuData;
        // Tabs and pages get the same list object, so a tab index and a page index name the same
        // group.
        this.tabView.setDatas(menuData);
        this.pagerAdapter.datas = menuData;
        this.pagerAdapter.notifyDataSetChanged();

        // 更新当前选中的tab和页面
        if (this.tabView != null) {
            this.tabView.setSelectedTab(selectedTabIndex);
        }

        if (this.viewPager != null) {
            // When this changes the current page, the ViewPager reports it to onPageSelected,
            // which saves the selected group's innerIndex. A saved id that matched no group is
            // then replaced by the first group's id.
            this.viewPager.setCurrentItem(selectedTabIndex, true);
        }

    }

    /**
     * Returns 0 for a null list, an empty list or a position past the end. Callers cannot tell
     * these apart from a group whose innerIndex is 0.
     */
    public final int getGroupIdAt(int position) {
        if (this.menuData == null) {
            return 0;
        } else {
            int groupCount = this.menuData.groupCount();
            return groupCount != 0 && position < groupCount ? this.menuData.getGroup(position).innerIndex : 0;
        }
    }

    @Override
    public void onTabSelected(int groupIndex) {
        // 处理添加分组按钮点击
        if (groupIndex == this.menuData.groupCount()) {
            // An index equal to the group count lies past the last group. With 3 groups, index 3
            // starts addGroup instead of switching pages.
            this.addGroup();
        } else {
            // 切换页面
            if (this.viewPager != null) {
                // Changing the page also reaches onPageSelected, so the settings check below may
                // find the id already stored and skip the write.
                this.viewPager.setCurrentItem(groupIndex, true);
            }

            // 更新配置
            InnerPreferences settings = ((CandidateController)this.controller).dataHub.settings;
            int groupId = this.getGroupIdAt(groupIndex);
            if (settings.lorbeNexCurrentSel != groupId) {
                settings.lorbeNexCurrentSel = groupId;
                settings.putValue("user_phrase_current_sel", settings.lorbeNexCurrentSel);
            }
        }

    }

    @Override
    public void onPhraseSelected(String phrase) {
        ((ImeManager)this.panelHost).commitCandidate(0, phrase, 0);
        // The commit goes through the panel host, which must be an ImeManager, and the keyboard is
        // then reset through the selection listener, which must be an ImePopupController.
        ImePopupController popupController = (ImePopupController)this.selectionListener;
        popupController.resetKeyboard();
    }

    @Override
    public void onPhraseDeleted(PhraseEntry entry) {
        LorbeNexManager manager = (LorbeNexManager)((CandidateController)this.controller).getPanelStore();
        // The manager records the deletion; this view does not change menuData itself.
        manager.markPhraseDeleted(entry);
    }

    public void refreshData() {
        LorbeNexManager manager = (LorbeNexManager)((CandidateController)this.controller).getPanelStore();
        // Saves the whole in-memory list, so edits made in place on menuData are persisted too.
        manager.saveGroups(this.menuData, null);
    }

    @Override
    public void onGroupRequested(int groupIndex, LoadResultCallback<PhraseGroup> callback) {
    }

    @Override
    public void onAddPhrase(int groupIndex) {
        // 数据有效性检查
        if (this.menuData != null && this.menuData.getGroup(groupIndex) != null) {
            // 检查分组容量
            if (this.menuData.getGroup(groupIndex).count() >= 100) {
                // Each group holds at most 100 phrases: at 100 the limit toast is shown, and at 99
                // the editor opens for a new phrase.
                this.activityLauncher.showToastTip(R.string.user_phrase_limit_toast);
            } else {
                // 创建编辑Intent
                Intent intent = new Intent(this.context, LorbeNexEditActivity.class);
                // Unlike onEditPhrase, no current_content_index_key extra is set here.
                intent.putExtra("edit_start_up_from", 1);
                intent.putExtra("current_content_group_index", groupIndex);
                // Empty content opens the editor for a new phrase, whereas onEditPhrase passes
                // the existing text.
                intent.putExtra("edit_content_key", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activityLauncher.launchActivity(intent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // 处理设置按钮点击
        if (v.getId() == R.id.lorbenex_btn_setting) {
            // One listener serves both the setting button and the add button, so the view id
            // decides which action runs; the setting button opens the manager screen.
            Intent intent = new Intent(this.context, LorbeNexManagerActivity.class);
            intent.putExtra("manage_type", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activityLauncher.launchActivity(intent);
        } else  {
            // 处理添加按钮点击
            if (v.getId() == R.id.user_phrase_menu_add_btn) {
                this.addGroup();
            }
        }

    }

    /**
     * Proposes a default group name: the resource prefix plus one more than the largest numeric
     * suffix among names with that prefix. A non-numeric suffix counts as 0. Example: suffixes 2
     * and 5 give prefix + "6".
     */
    public void addGroup() {
        Intent intent = new Intent(this.context, LorbeNexGroupEditActivity.class);
        // Passes -1 as the content index, where onEditPhrase passes a real index.
        intent.putExtra("current_content_index_key", -1);
        String newGroupName;
        String namePrefix;
        int maxIndex = 0;
        int count = this.menuData.groupCount();
        namePrefix = this.getResources().getString(R.string.user_phrase_group_name);

        if (count > 0) {
            for(int i = 0; i < count; ++i) {
                newGroupName = this.menuData.getGroup(i).name;
                if (newGroupName != null && newGroupName.startsWith(namePrefix)) {
                    int val = 0;

                    try {
                        // Parses the text after the prefix: the prefix plus "12" gives 12, while
                        // letters or an empty suffix throw and leave val at 0.
                        val = Integer.valueOf(newGroupName.substring(namePrefix.length()));
                    } catch (NumberFormatException ignored) {
                        ;
                    }

                    // Only positive suffixes can raise maxIndex, since it starts at 0; with no
                    // matching names the proposed name is the prefix plus 1.
                    if (val > maxIndex) {
                        maxIndex = val;
                    }
                }
            }
        }

        // At this cap the generic add-group title is used instead of a number, keeping maxIndex +
        // 1 far from int overflow.
        if (maxIndex >= 99999999) {
            newGroupName = this.context.getResources().getString(R.string.user_phrase_add_group_title);
        } else {
            newGroupName = ReportUtils.startBuilder(namePrefix).append(maxIndex + 1).toString();
        }

        intent.putExtra("edit_content_key", newGroupName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activityLauncher.launchActivity(intent);
    }

    public void setMenuDismissListener(HeightAdjustCallback listener) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    public void setFullscreenListener(FullscreenListener listener) {
    }

    public void hideSettingButton() {
        // Hides the button in every case, unlike updateSettingButton, which decides from the top
        // activity.
        this.settingButton.setVisibility(View.GONE);
    }

    public void updateSettingButton() {
        // The setting button stays hidden while a phrase screen or another activity of this app is
        // on top.
        if (this.isPhraseActivityOnTop()) {
            this.settingButton.setVisibility(View.GONE);
        } else {
            this.settingButton.setVisibility(View.VISIBLE);
        }
    }
}
