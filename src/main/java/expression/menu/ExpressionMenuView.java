/*
 * Builds the popup content as three switchable sections: emoji, emoticons and expression packages.
 * Each section has a radio button, a HorizontalTabView and a ViewPager whose adapter holds one
 * panel per category. refreshTab shows the section named by currentTab and starts its data load
 * once, tracked by a per-section state that goes NONE, LOADING, COMPLATE. The state falls back to
 * NONE when the result is empty or arrives while the section is hidden or the popup is closed.
 * Panel clicks, and events from the companion listener classes, become BalloonMessage key actions
 * sent through dispatcher, and the last used section is saved in InnerPreferences.
 */
package expression.menu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.assist.bridge.AssistServiceProxy;
import app.balloon.BalloonMessage;
import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonTabs;
import app.candidate.view.ViewRef;
import app.dict.BusinessHub;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuDataLoader;
import app.emoji.pager.EmojiPagerAdapter;
import app.emoji.pager.ExpressionPagerAdapter;
import app.emoji.panel.EmojiPanel;
import app.emoji.panel.ExpressionPanel;
import app.emoji.panel2.EmojiManager;
import app.emoticon.panel.EmoticonPagerAdapter;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import app.handwrite.settings.ImeListener;
import app.handwrite.settings.InputMethodHandler;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.callbacks.ImeLifecycle;
import app.ime.manager.ActivityHost;
import app.ime.manager.PanelHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.symbol.SymbolTable;
import app.userdata.remote.CandidateDataService;
import app.userdata.remote.EmojiCallback;
import app.userdata.remote.LoadResultCallback;
import app.userdata.remote.KeyedLoadCallback;
import emoji.table.CommonExpression;
import emoji.table.EmojiInfo;
import emoji.table.ExpressionSupport;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.common.HorizontalTabView;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpressionMenuView extends LinearLayout implements EmojiPanel.OnEmojiClickListener,
        ExpressionPanel.OnExpressionClickListener {
    public final ImeListener dispatcher;
    public final ImeKeyHandler keyHandler;
    public final Context context;
    public final app.input.listener.OnKeyListener inputHost;
    public final ActivityHost launcher;

    /**
     * Passed to EmojiManager.register by refreshTab and assigned to its registerListener field by
     * registerExpressionListener.
     */
    public EmojiCallback expressionListener;
    public ViewPager.OnPageChangeListener emojiPageListener;
    public ViewPager.OnPageChangeListener expressionPageListener;
    public ViewPager.OnPageChangeListener emoticonPageListener;
    public EmoticonPanelListener emoticonClickListener;

    public RadioButton emojiRadio;
    public RadioButton emoticonRadio;
    public RadioButton expressionRadio;

    public HorizontalTabView emojiTabs;
    public HorizontalTabView expressionTabs;
    public HorizontalTabView emoticonTabs;

    public ImageButton backButton;
    public RadioGroup tabGroup;
    public ViewPager emojiPager;
    public ViewPager expressionPager;
    public ViewPager emoticonPager;
    public CandidateDataService emojiController;

    /**
     * Section shown by refreshTab. It is set from the stored ordinal at construction and by the
     * radio group, never by setCurrentTab.
     */
    public TabType currentTab;
    /**
     * Load states shared by all three sections. NONE lets a load start, while LOADING and COMPLATE
     * both block a new request.
     */
    private static final int LOAD_NONE = 1;
    private static final int LOAD_LOADING = 2;
    private static final int LOAD_COMPLATE = 3;
    /**
     * Page to select once tabs exist. Page 0 is the common panel, so category i sits on page i +
     * 1.
     */
    public int emojiSelectedPosition;
    public int expressionSelectedPosition;
    public int expressionLoadState;
    public int emojiLoadState;
    /**
     * Expression packages collected by ExpressionListener in arrival order; null until the first
     * one arrives.
     */
    public List<EmojiInfo> expressions;

    public EmoticonPagerAdapter emoticonAdapter;
    public EmojiPagerAdapter emojiAdapter;
    public ExpressionPagerAdapter expressionAdapter;
    public int emoticonLoadState;
    /**
     * Last tables given to setEmoticons, or tables cached by a load that finished while the
     * section was hidden.
     */
    public List<SymbolTable> emoticons;
    /**
     * Pager page restored by applyEmoticons. It keeps its previous value when no table matches.
     */
    public int selectedTabIndex;
    /**
     * Index of the last table with mode 10, handed to the emoticon adapter. It keeps its earlier
     * value, initially 0, when no table has that mode.
     */
    public int defaultTabIndex;

    public ExpressionMenuView(Context context, app.input.listener.OnKeyListener owner,
            PanelHost service, OnSelectionListener inputService,
            OnCompositionListener viewConfig, InputModeManager listener,
            ImeKeyHandler keyHandler, AssistServiceProxy dataHolder,
            ActivityHost host, ImeListener anchor) {
        super(context);
        // The companion listeners are created first because the pager and adapter wiring below
        // hands them out.
        expressionListener = new ExpressionListener(this);
        emojiPageListener = new EmojiPageChangeListener(this);
        expressionPageListener = new ExpressionPageChangeListener(this);
        emoticonPageListener = new EmoticonPageChangeListener(this);
        emoticonClickListener = new EmoticonListener(this);

        this.context = context;
        this.keyHandler = keyHandler;
        emojiController = ((CandidateController)keyHandler).dataHub.getEmojiLoader();
        this.inputHost = owner;
        launcher = host;
        dispatcher = anchor;
        // Reopens on the section saved by setCurrentTab. The stored value is a TabType ordinal, so
        // it must be within the range of values().
        currentTab = TabType.values()[((CandidateController)keyHandler).dataHub
                .settings.currentEmojiClickType];
        // Both start at page 1, the first real category, because page 0 holds the common panel.
        emojiSelectedPosition = expressionSelectedPosition = 1;

        // The view is sized from the popup controller's layout width and display height. The
        // inflated layout then fills it through MATCH_PARENT.
        this.setLayoutParams(new FrameLayout.LayoutParams(((ImePopupController)viewConfig)
                .getLayoutWidth(), ((ImePopupController)viewConfig).getDisplayHeight()));
        View view = LayoutInflater.from(this.getContext()).inflate(
                R.layout.expression_menu, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(view);

        this.tabGroup = (RadioGroup) this.findViewById(R.id.exp_title_parent);

        this.backButton = (ImageButton) this.findViewById(R.id.expression_btn_back);
        // Back closes this popup through the owner, cast to PopupManager.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PopupManager)inputHost).hidePopup(20);
            }
        });
        ((TextView) this.findViewById(R.id.more_expression))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens SplashActivity through the ActivityHost instead of the context
                        // directly, passing the launch_view_type extra.
                        Intent intent = new Intent();
                        intent.setClass(context, SplashActivity.class);
                        intent.putExtra("launch_view_type", 1856);
                        launcher.launchActivity(intent);
                    }
                });

        // refreshTab calls setChecked on a radio, which can fire this listener again. currentTab
        // is then unchanged, and the load-state checks stop the nested call from starting a second
        // load.
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.exp_emoji) {
                    currentTab = TabType.Emoji;
                } else if (checkedId == R.id.exp_emoticon) {
                    currentTab = TabType.Emoticon;
                } else if (checkedId == R.id.exp_package) {
                    currentTab = TabType.Expression;
                }
                refreshTab();
            }
        });
        this.emojiRadio = (RadioButton) this.findViewById(R.id.exp_emoji);
        this.emoticonRadio = (RadioButton) this.findViewById(R.id.exp_emoticon);
        this.expressionRadio = (RadioButton) this.findViewById(R.id.exp_package);

        // Each section starts in LOAD_NONE, so its first display triggers a load.
        this.emojiLoadState = LOAD_NONE;
        this.emoticonPager = (ViewPager) this.findViewById(R.id.emoticon_viewpager);
        this.emoticonTabs = (HorizontalTabView) this.findViewById(R.id.emoticon_tab_view);
        this.emoticonAdapter = new EmoticonPagerAdapter(this.context);
        this.emoticonPager.setAdapter(this.emoticonAdapter);
        this.emoticonPager.addOnPageChangeListener(this.emoticonPageListener);
        // Tapping a tab moves the pager to the same index, so tab i and page i must stay aligned
        // in every section.
        this.emoticonTabs.setOnTabChangeListener(position -> emoticonPager.setCurrentItem(position));
        // Emoticon pages report clicks to EmoticonListener through the adapter.
        this.emoticonAdapter.listener = this.emoticonClickListener;

        this.emoticonLoadState = LOAD_NONE;
        this.emojiTabs = (HorizontalTabView) this.findViewById(R.id.emoji_tab_view);
        this.emojiPager = (ViewPager) this.findViewById(R.id.emoji_viewpager);
        this.emojiAdapter = new EmojiPagerAdapter();
        this.emojiPager.setAdapter(this.emojiAdapter);
        this.emojiPager.addOnPageChangeListener(this.emojiPageListener);
        this.emojiTabs.setOnTabChangeListener(position -> emojiPager.setCurrentItem(position));

        this.expressionLoadState = LOAD_NONE;
        this.expressionTabs = (HorizontalTabView) this.findViewById(R.id.expression_tab_view);
        this.expressionPager = (ViewPager) this.findViewById(R.id.expression_viewpager);
        this.expressionAdapter = new ExpressionPagerAdapter();
        this.expressionPager.setAdapter(this.expressionAdapter);
        this.expressionPager.addOnPageChangeListener(this.expressionPageListener);
        this.expressionTabs.setOnTabChangeListener(position -> expressionPager.setCurrentItem(position));

        // Runs last because it touches all six pager and tab views.
        refreshTab();
    }

    /**
     * Fills the emoji panel at index on demand. When the panel has no emojis yet, this registers a
     * callback under the panel's category that binds the delivered data; a panel with data is left
     * alone. index must be a valid adapter page.
     */
    public static void loadEmojiPage(ExpressionMenuView instance, int index) {
        EmojiPanel emojiPanel = instance.emojiAdapter.panels.get(index);
        List<CommonExpression> expressionDatas = emojiPanel.emojis;
        if (expressionDatas == null || expressionDatas.isEmpty()) {
            emojiPanel.callback.registerNamedCallback(emojiPanel.category,
                    datas -> emojiPanel.bindData(datas));
        }
    }

    /**
     * Requests content for the expression panel at index from EmojiManager, keyed by the panel's
     * category, the host app's package and the landscape flag. The answer (status, data, extra) is
     * bound back into that same panel.
     */
    public static void sendExpressionAt(ExpressionMenuView instance, int index) {
        final ExpressionPanel expressionPanel = instance.expressionAdapter.panels.get(index);
        ImeLifecycle configuration = expressionPanel.config;
        String category = expressionPanel.category;
        String packageName = ((CandidateController) expressionPanel.keyHandler).getHostPackage();
        KeyedLoadCallback<List<CommonExpression>> listener = (status, datas, extra) ->
                expressionPanel.bindData(status, datas, extra);
        ViewRef ref = (ViewRef) configuration;
        ((EmojiManager) ref.state.dataHub.getEmojiManager()).loadContent(category, packageName,
                ((DefaultInputModeManager) ref.state.settingsState).mLandscape,
                listener);
    }

    @Override
    public void onDeleteClick() {
        // The message is recycled right after dispatch and is not touched again.
        BalloonMessage msg = BalloonMessage.obtain(3, -1007);
        ((InputMethodHandler) dispatcher).onKeyAction(msg);
        msg.recycle();
    }

    @Override
    public void onExpressionClick(String id, CommonExpression expression) {
        // offset carries the expression's own commitType, whereas onEmojiClick puts the host app
        // type there.
        BalloonMessage msg = BalloonMessage.obtain(7, -10000);
        msg.payload = expression;
        msg.offset = expression.commitType;
        ((InputMethodHandler) dispatcher).onKeyAction(msg);
        msg.recycle();

        ViewRef ref = (ViewRef) ((CandidateController) keyHandler).hintListener;
        EmojiManager manager = (EmojiManager) ref.state.dataHub.getEmojiManager();
        // Adds the clicked expression to EmojiManager's recent list under its id.
        manager.addRecentEmoji(id, expression);

        // Only the saved preference changes; the section on screen stays as it is.
        this.setCurrentTab(TabType.Expression);
    }

    @Override
    public void onEmojiClick(String id, CommonExpression expression) {
        String packageName = ((CandidateController)keyHandler).getHostPackage();
        // Marks the shared CommonExpression instance before it is sent.
        expression.selected = true;
        BalloonMessage msg = BalloonMessage.obtain(7, -10000);
        msg.payload = expression;
        msg.offset = ExpressionSupport.getAppType(packageName);
        ((InputMethodHandler) dispatcher).onKeyAction(msg);
        msg.recycle();

        // Stores the clicked emoji and its id in the emoji data service.
        emojiController.setCandidateData(id, expression);

        this.setCurrentTab(TabType.Emoji);
    }

    /**
     * Persists the ordinal under key_current_emoji_clicktype. It writes only when the ordinal
     * differs from the in-memory value, so repeated clicks in one section cause no store.
     */
    public final void setCurrentTab(TabType tabType) {
        InnerPreferences preferences = ((CandidateController)keyHandler).dataHub.settings;
        int ordinal = tabType.ordinal();
        if (preferences.currentEmojiClickType != ordinal) {
            preferences.currentEmojiClickType = ordinal;
            preferences.putValue("key_current_emoji_clicktype",
                    Integer.valueOf(preferences.currentEmojiClickType));
        }
    }

    /**
     * Shows one section, hides the other two, then starts that section's first load; a section in
     * LOADING or COMPLATE sends no new request. Results return through callbacks that check again
     * that the section is current and the popup is showing.
     */
    public final void refreshTab() {
        if (currentTab == TabType.Emoji) {
            this.emojiRadio.setChecked(true);
            this.emojiPager.setVisibility(View.VISIBLE);
            this.emojiTabs.setVisibility(View.VISIBLE);
            this.emoticonPager.setVisibility(View.GONE);
            this.emoticonTabs.setVisibility(View.GONE);
            this.expressionPager.setVisibility(View.GONE);
            this.expressionTabs.setVisibility(View.GONE);
            // Returns even while LOADING because a result is still pending. With COMPLATE the tabs
            // and panels already exist and must not be built twice.
            if (this.emojiLoadState == LOAD_COMPLATE || this.emojiLoadState == LOAD_LOADING) {
                return;
            }
            this.emojiLoadState = LOAD_LOADING;
            // State stays LOADING until this callback sets COMPLATE, or sets NONE on a null result
            // or a hidden section.
            emojiController.registerResultCallback(result -> {
                if (result == null) { // 异常处理
                    emojiLoadState = LOAD_NONE;
                    return;
                }

                // If the tab is hidden or the popup is closed, the state returns to NONE with no
                // tabs built. A later refreshTab then loads again.
                if (currentTab == TabType.Emoji && ((PopupManager)inputHost).isPopupShowing()) {
                    emojiLoadState = LOAD_COMPLATE;

                    String id = emojiController.getCandidateName();
                    // The two arrays are parallel: tab i shows groupTitles[i], and its panel loads
                    // category groups[i]. groups must therefore be at least as long as
                    // groupTitles.
                    String[] tabs = result.groupTitles;
                    String[] categories = result.groups;

                    // The common tab and panel go first, at index 0, ahead of the category pages.
                    HorizontalTabView.TabItem common = new HorizontalTabView.TabItem();
                    common.imagePath = "file:///android_asset/emoji/res/preview0.png";
                    common.isImage = true;
                    emojiTabs.addTab(common);

                    EmojiPanel emojiPanel = new EmojiPanel(
                            context, "common", keyHandler,
                            emojiController, ExpressionMenuView.this);
                    if (emojiAdapter.panels == null) {
                        emojiAdapter.panels = new ArrayList<>();
                    }
                    emojiAdapter.panels.add(emojiPanel);

                    for (int i = 0; i < tabs.length; i++) {
                        String tag = tabs[i];
                        HorizontalTabView.TabItem item = new HorizontalTabView.TabItem();
                        item.text = tag;
                        item.isImage = false;
                        emojiPanel = new EmojiPanel(context, categories[i], keyHandler,
                                emojiController, ExpressionMenuView.this);
                        if (emojiAdapter.panels == null) {
                            emojiAdapter.panels = new ArrayList<>();
                        }
                        emojiAdapter.panels.add(emojiPanel);
                        emojiTabs.addTab(item);
                        // If the saved candidate name equals a category, that page is selected.
                        // For example, a match on groups[2] gives page 3 because of the common
                        // page. Without a match the previous value, initially 1, is kept.
                        if (!TextUtils.isEmpty(id) && id.equals(categories[i])) emojiSelectedPosition = (i + 1);
                    }

                    // The pager must learn of the new panels before the page is selected.
                    emojiAdapter.notifyDataSetChanged();
                    emojiPager.setCurrentItem(emojiSelectedPosition);
                } else {
                    emojiLoadState = LOAD_NONE;
                }
            });
        } else if (currentTab == TabType.Emoticon) {
            this.emoticonRadio.setChecked(true);
            this.emojiPager.setVisibility(View.GONE);
            this.emojiTabs.setVisibility(View.GONE);
            this.emoticonPager.setVisibility(View.VISIBLE);
            this.emoticonTabs.setVisibility(View.VISIBLE);
            this.expressionPager.setVisibility(View.GONE);
            this.expressionTabs.setVisibility(View.GONE);
            // Reapplies the cached tables. During LOADING these may still be null, in which case
            // setEmoticons does nothing and only the pager page is reset.
            if (this.emoticonLoadState == LOAD_COMPLATE || this.emoticonLoadState == LOAD_LOADING) {
                this.applyEmoticons(this.emoticons);
                return;
            }
            this.emoticonLoadState = LOAD_LOADING;

            EmoticonTabs box = (EmoticonTabs) ((CandidateController)this.keyHandler).panelStateListener;

            box.loadTabs((LoadResultCallback<ArrayList<SymbolTable>>) (success, result, extra) -> {
                // An empty or missing list resets to NONE so that the next visit retries.
                if (result == null || result.isEmpty()) {
                    emoticonLoadState = LOAD_NONE;
                    return;
                }
                if (currentTab == TabType.Emoticon
                        && ((PopupManager)inputHost).isPopupShowing()) {
                    emoticonLoadState = LOAD_COMPLATE;
                    applyEmoticons((List<SymbolTable>)result);
                } else {
                    // The load finished while hidden or with the popup closed, so the tables are
                    // cached and marked complete. The next visit applies them from the cache
                    // without reloading.
                    emoticons = (List<SymbolTable>)result;
                    emoticonLoadState = LOAD_COMPLATE;
                }
            }, false);
        } else if (currentTab == TabType.Expression) {
            this.expressionRadio.setChecked(true);
            this.emojiPager.setVisibility(View.GONE);
            this.emojiTabs.setVisibility(View.GONE);
            this.emoticonPager.setVisibility(View.GONE);
            this.emoticonTabs.setVisibility(View.GONE);
            this.expressionPager.setVisibility(View.VISIBLE);
            this.expressionTabs.setVisibility(View.VISIBLE);
            // Expression data comes back through ExpressionListener, whose refresh handler sets
            // COMPLATE.
            if (this.expressionLoadState == LOAD_LOADING || this.expressionLoadState == LOAD_COMPLATE) {
                return;
            }
            this.expressionLoadState = LOAD_LOADING;
            ImeLifecycle configuration = ((CandidateController)keyHandler).hintListener;
            String packageName = ((CandidateController)keyHandler).getHostPackage();
            EmojiCallback listener = expressionListener;
            // Registering the host package with expressionListener starts delivery.
            // ExpressionListener then adds tabs as packages arrive and builds panels on refresh.
            ViewRef ref = (ViewRef) configuration;
            ((EmojiManager) ref.state.dataHub.getEmojiManager()).register(packageName, listener);
        }
    }

    /**
     * Hands expressionListener to EmojiManager's registerListener field. ExpressionPopup calls
     * this when the popup is dismissed.
     */
    public void registerExpressionListener() {
        EmojiCallback listener = expressionListener;
        ViewRef ref = (ViewRef) ((CandidateController)keyHandler).hintListener;
        ((EmojiManager) ref.state.dataHub.getEmojiManager()).registerListener = listener;
    }

    /**
     * Adds the common image tab and a "common" panel at the end. ExpressionListener calls this
     * only when the list is still empty, so both land at index 0.
     */
    public final void addExpressionTab() {
        HorizontalTabView.TabItem item = new HorizontalTabView.TabItem();
        item.imagePath = "file:///android_asset/emoji/res/preview0.png";
        item.isImage = true;
        this.expressionTabs.addTab(item);

        ExpressionPanel panel = new ExpressionPanel(context, "common", keyHandler, this);
        if (expressionAdapter.panels == null) {
            expressionAdapter.panels = new ArrayList<>();
        }
        expressionAdapter.panels.add(panel);
        expressionAdapter.notifyDataSetChanged();
    }

    /**
     * Static accessors used by the companion listener classes in this package;
     * setExpressionLoadState returns the value it stores.
     */
    public static int setExpressionLoadState(ExpressionMenuView instance, int state) {
        return instance.expressionLoadState = state;
    }

    public static List setExpressions(ExpressionMenuView instance, List list) {
        return instance.expressions = list;
    }

    public static List getExpressions(ExpressionMenuView instance) {
        return instance.expressions;
    }

    public static void addExpressionTabOf(ExpressionMenuView instance) {
        instance.addExpressionTab();
    }

    public static HorizontalTabView getExpressionTabs(ExpressionMenuView instance) {
        return instance.expressionTabs;
    }

    public static void selectExpressionPage(ExpressionMenuView instance) {
        instance.expressionPager.setCurrentItem(instance.expressionSelectedPosition);
    }

    /**
     * Adds one panel per collected package in list order and selects the page of the package used
     * last. Pages count from 1 because the common panel sits at 0. For example, a saved id
     * matching the third package sets expressionSelectedPosition to 3. Does nothing when no
     * package was collected.
     */
    public static void populateExpressions(ExpressionMenuView instance) {
        // 上次选中的表情包
        String lastId = ((EmojiManager) ((ViewRef) ((CandidateController)instance.keyHandler).hintListener).state.dataHub
                .getEmojiManager()).settings.currentExpressionId;
        if (instance.expressions != null && !instance.expressions.isEmpty()) {
            int pos = 1;
            for (EmojiInfo info : instance.expressions) {
                ExpressionPanel panel = new ExpressionPanel(instance.context, info.emojiId, instance.keyHandler, instance);
                instance.expressionAdapter.addPanel(panel);
                if (!TextUtils.isEmpty(lastId) && lastId.equals(info.emojiId)) {
                    instance.expressionSelectedPosition = pos;
                }
                pos++;
            }
            instance.expressionAdapter.notifyDataSetChanged();
        }
    }

    public static void setTabOf(ExpressionMenuView view, TabType type) {
        view.setCurrentTab(type);
    }

    public static HorizontalTabView getEmoticonTabs(ExpressionMenuView view) {
        return view.emoticonTabs;
    }

    public static ImeKeyHandler getKeyHandler(ExpressionMenuView view) {
        return view.keyHandler;
    }

    public static ImeListener getDispatcher(ExpressionMenuView view) {
        return view.dispatcher;
    }

    public static HorizontalTabView getEmojiTabs(ExpressionMenuView view) {
        return view.emojiTabs;
    }

    /**
     * Stores the tables, builds one text tab per table name, and hands the list with the default
     * index to the adapter. null is ignored; an empty list still reaches the adapter, but without
     * new tabs.
     */
    public void setEmoticons(List<SymbolTable> data) {
        if (data == null) {
            return;
        }
        this.emoticons = data;
        // Scans from the end, so when several tables have mode 10 the last one wins. For example,
        // modes [2, 10, 5, 10] give index 3.
        for (int i = data.size() - 1; i >= 0; i--) {
            SymbolTable table = data.get(i);

            if (table.mode == 10) {
                this.defaultTabIndex = i;
                break;
            }
        }
        if (!data.isEmpty()) {
            List<HorizontalTabView.TabItem> tabs = new ArrayList<HorizontalTabView.TabItem>();
            for (SymbolTable emoticonTable : data) {
                HorizontalTabView.TabItem tab = new HorizontalTabView.TabItem();
                tab.text = emoticonTable.name;
                tabs.add(tab);
            }
            this.emoticonTabs.setHorizontalTabDatas(tabs);
        }
        this.emoticonAdapter.setEmoticons(data, this.defaultTabIndex);
    }

    /**
     * Applies the tables, then reselects a tab: the one whose mode equals the last tab index saved
     * by EmoticonListener, or, when that index is negative, the first table with mode 2 or 11. The
     * pager moves to selectedTabIndex even with no match, using the value left from a previous
     * call.
     */
    public final void applyEmoticons(List<SymbolTable> data) {
        this.setEmoticons(data);
        if (data != null) {
            int lastTabIndex = ((EmoticonTabs) ((CandidateController)this.keyHandler)
                    .panelStateListener).getLastTabIndex();
            for (int i = 0; i < data.size(); i++) {
                if (lastTabIndex < 0) {
                    if (data.get(i).mode == 2 || data.get(i).mode == 11) {
                        this.emoticonTabs.setSelectedTab(i);
                        this.selectedTabIndex = i;
                        break;
                    }
                } else if (data.get(i).mode == lastTabIndex) {
                    this.emoticonTabs.setSelectedTab(i);
                    this.selectedTabIndex = i;
                    break;
                }
            }
        }
        this.emoticonPager.setCurrentItem(this.selectedTabIndex);
    }

    /**
     * The ordinals are what setCurrentTab stores and the constructor reads back, so reordering
     * these constants changes what saved values mean. refreshTab has no branch for FightExp.
     */
    enum TabType {
        Emoji, Emoticon, Expression, FightExp
    }
}
