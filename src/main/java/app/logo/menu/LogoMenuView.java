/*
 * A LinearLayout that builds the logo menu content: a title strip, a login prompt and a
 * four-column RecyclerView grid backed by LogoAdapter. The constructor sizes the view from the
 * popup controller's measurements, inflates the layout and wires the click handlers. It then
 * derives mode from menuType and asks the MenuLoader for entries, which arrive in dataCallback.
 * refreshMenu and clearCandidate turn compact mode on and off for a BalloonView found in the
 * candidate layout, and refreshMenu also decides whether the login prompt shows. Tapping a grid
 * cell sends a BalloonMessage to the key-action listener, which must be set before any tap.
 */
package app.logo.menu;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.assist.bridge.AssistServiceProxy;
import app.balloon.BalloonMessage;
import app.balloon.BalloonView;
import app.candidate.view.CandidateController;
import app.candidate.view.CommandResolver;
import app.candidate.view.EmoticonResultDispatcher;
import app.dict.model.MenuLoader;
import app.handwrite.settings.ImeListener;
import app.handwrite.settings.InputMethodHandler;
import app.hcr.swype.ImePopupController;
import app.hcr.swype.PopupManager;
import app.ime.callbacks.ImeConfigListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.menu.screen.EntryList;
import app.menu.screen.MenuEntry;
import app.userdata.remote.IdLoadCallback;
import widget.grid.LayoutItem;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;

public class LogoMenuView extends LinearLayout {

    public final ImeConfigListener session;
    public final ImeKeyHandler host;
    public final Context context;
    
    public LogoAdapter adapter;
    public RecyclerView recyclerView;
    
    /**
     * Starts at 0 and becomes 1 or 2 when menuType is 1 or 2. It decides which loader replies are
     * accepted and which candidate position setCandidateVisible looks up.
     */
    public int mode;
    public final int menuType;
    public final app.input.listener.OnKeyListener menuController;
    public final OnCompositionListener popupController;
    public ImeListener keyActionListener;

    public View loginParent;

    /**
     * A reply whose mode differs from the current one is dropped, so a late result for another
     * mode cannot replace the grid. Index 1 of the results becomes the adapter's data; if it is
     * null, getItemCount treats the grid as empty.
     */
    public IdLoadCallback<SparseArray<EntryList>> dataCallback = (mode, localFirst, results) -> {
        if (mode != this.mode) {
            return;
        }
        EntryList entryList = results.get(1);
        adapter.menuData = entryList;
        adapter.notifyDataSetChanged();
    };

    public void setOnKeyActionListener(ImeListener imeListener) {
        this.keyActionListener = imeListener;
    }

    /**
     * Returns early when there is no popup view or no candidate layout. In mode 0 no position is
     * looked up, so nothing changes. The found item is changed only when it is a BalloonView.
     */
    public final void setCandidateVisible(boolean visible) {
        LayoutItem demo = ((ImePopupController) popupController).popupView == null ? null : ((ImePopupController) popupController).popupView.getCandidate();
        if (demo == null) {
            return;
        }
        LayoutItem candidate = null;
        switch (mode) {
            case 1:
                candidate = demo.findByPosition(1229);
                break;
            case 2:
                candidate = demo.findByPosition(4000);
                break;
            default:
                break;
        }
        if (candidate != null
                && candidate instanceof BalloonView) {
            ((BalloonView) candidate).setCompact(visible);
        }
    }

    /**
     * The key handler is cast to CandidateController and the composition listener to
     * ImePopupController without checks. Later the controller is cast to PopupManager and the
     * session to CommandResolver, so callers must pass those types.
     */
    public LogoMenuView(Context context, app.input.listener.OnKeyListener controller, final PanelHost panelHost,
                        OnSelectionListener selectionListener, OnCompositionListener compositionListener,
                        InputModeManager inputModeManager, ImeKeyHandler keyHandler,
                        AssistServiceProxy serviceProxy, TipsHost tipsHost, int type) {
        super(context);
        menuController = controller;
        menuType = type;
        this.context = context;
        session = ((CandidateController)keyHandler).dataListener;
        host = keyHandler;
        popupController = compositionListener;
        // This view measures layout width by display height plus gold bar height. The inflated
        // child adds the extra height on top: with display 600, bar 80 and extra 40, this view is
        // 680 tall and the child is 720.
        int measuredWidth = ((ImePopupController)popupController).getLayoutWidth();
        int measuredHeight = ((ImePopupController)popupController).getDisplayHeight() + ((ImePopupController)popupController).getGoldBarHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(measuredWidth,measuredHeight);
        setLayoutParams(layoutParams);
        View me = LayoutInflater.from(getContext()).inflate(R.layout.logo_menu, null);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,((ImePopupController)popupController).getDisplayHeight() + ((ImePopupController)popupController).getGoldBarHeight() + ((ImePopupController)popupController).getExtraHeight());
        addView(me,layoutParams);
        View titleView = findViewById(R.id.logo_top);
        // The title strip is the gold bar height plus the candidate offset plus the extra height.
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,((ImePopupController)popupController).getGoldBarHeight() + ((ImePopupController)popupController).getCandidateOffset() + ((ImePopupController)popupController).getExtraHeight()));
        // Tapping the title strip asks the owning PopupManager to hide the popup for this
        // menuType.
        titleView.setOnClickListener(v -> {
                ((PopupManager) LogoMenuView.this.menuController).hidePopup(LogoMenuView.this.menuType);
        });
        adapter = new LogoAdapter(context);
        recyclerView = (RecyclerView) findViewById(R.id.logo_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Looks up the tapped entry by position and does nothing if menuData is unset. Otherwise
        // it sends a type 14 message carrying the entry's width as offset, height as value and
        // kind as payload.
        adapter.itemClickListener = (view, position) -> {
                MenuEntry entry = null;
                if (adapter.menuData != null) {
                    entry = adapter.menuData.getEntry(position);
                }
                if (entry != null) {
                    BalloonMessage msg = new BalloonMessage();
                    msg.type = 14;
                    msg.offset = entry.width;
                    msg.value = entry.height;
                    msg.payload = entry.kind;
                    ((InputMethodHandler) keyActionListener).onKeyAction(msg);
                }
        };
        recyclerView.setAdapter(adapter);
        // Hides the login prompt only until the next refreshMenu works out its visibility again.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
                LogoMenuView.this.loginParent.setVisibility(GONE);
        });
        findViewById(R.id.tv_login).setOnClickListener(v -> {
                ((InputMethodHandler) keyActionListener).keyHandler.openLogin();
        });
        ((NestedScrollView) findViewById(R.id.logo_nestedscrollview)).setNestedScrollingEnabled(true);
        // Nested scrolling is turned off on the grid so the outer NestedScrollView handles
        // scrolling for the whole content.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.loginParent = findViewById(R.id.login_parent);
        // Example: menuType 1 gives mode 1 and keeps the login prompt; menuType 2 gives mode 2 and
        // hides it; any other type stays in mode 0.
        this.mode = 0;
        if (this.menuType == 2) {
            this.loginParent.setVisibility(GONE);
        }
        if (this.menuType == 1) {
            this.mode = 1;
        } else if (this.menuType == 2) {
            this.mode = 2;
        }
        // Request the menu entries for this mode; results are delivered to dataCallback.
        CommandResolver configListener = (CommandResolver) session;
        ((MenuLoader) configListener.host.dataHub.getMenuLoader()).loadMenu(this.mode, ((DefaultInputModeManager) configListener.host.settingsState).mLandscape, (app.userdata.remote.IdLoadCallback) new EmoticonResultDispatcher(configListener, dataCallback));
    }


    /**
     * Runs when the popup starts. The login prompt shows only for menuType 1 and only when
     * getLoginInfo returns null or an anonymous login. The adapter is notified so every cell is
     * bound again.
     */
    public void refreshMenu() {
        setCandidateVisible(true);
        LoginResponse response = ((CandidateController) host).serviceProxy.getLoginInfo();
        this.loginParent.setVisibility((response == null || response.isAnonLogin()) && menuType == 1 ? VISIBLE : GONE);
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns compact mode off on the same BalloonView that refreshMenu set it on; it runs when the
     * popup is dismissed.
     */
    public void clearCandidate() {
        setCandidateVisible(false);
    }



}
