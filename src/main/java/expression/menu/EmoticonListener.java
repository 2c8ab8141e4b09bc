/*
 * Receives callbacks from the emoticon panel and turns the ones it acts on into BalloonMessage key
 * actions, sent through the menu view's dispatcher cast to InputMethodHandler. Selecting an
 * emoticon also saves Emoticon as the preferred section and records the chosen table's mode as the
 * last tab index. Back, page, share and fullscreen events are ignored.
 */
package expression.menu;

import app.balloon.BalloonMessage;
import app.candidate.view.CandidateController;
import app.candidate.view.EmoticonTabs;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import app.handwrite.settings.InputMethodHandler;
import app.symbol.SymbolTable;

public class EmoticonListener implements EmoticonPanelListener {
    public final ExpressionMenuView menuView;
    
    public EmoticonListener(final ExpressionMenuView menuView) {
        super();
        this.menuView = menuView;
    }
    
    @Override
    public void onBackClicked() {
    }
    
    @Override
    public void onEmoticonSelected(final SymbolTable table, final SymbolTable.SymbolData symbolData) {
        // Carries the table's mode and the chosen symbol. The message is recycled once onKeyAction
        // returns, so nothing may use it after that.
        final BalloonMessage obtainWith = BalloonMessage.obtainWith(11, 4, table.mode, symbolData);
        ((InputMethodHandler) ExpressionMenuView.getDispatcher(this.menuView)).onKeyAction(obtainWith);
        obtainWith.recycle();
        // setTabOf only stores the preference. The mode saved on the next line is what
        // applyEmoticons later compares with SymbolTable.mode to reselect this table.
        ExpressionMenuView.setTabOf(this.menuView, ExpressionMenuView.TabType.Emoticon);
        ((EmoticonTabs)((CandidateController)ExpressionMenuView.getKeyHandler(this.menuView)).panelStateListener).setLastTabIndex(table.mode);
    }
    
    @Override
    public void onPageChanged(final int position) {
    }
    
    @Override
    public void onShareClicked() {
    }
    
    @Override
    public void onDeleteRequest(final SymbolTable.SymbolData symbolData) {
        final BalloonMessage obtainWith = BalloonMessage.obtainWith(12, 2, 0, symbolData);
        ((InputMethodHandler) ExpressionMenuView.getDispatcher(this.menuView)).onKeyAction(obtainWith);
        obtainWith.recycle();
    }
    
    @Override
    public void onAddRequest() {
        // Unlike the delete request, this message carries no symbol and no mode.
        final BalloonMessage obtain = BalloonMessage.obtain(12, 3);
        ((InputMethodHandler) ExpressionMenuView.getDispatcher(this.menuView)).onKeyAction(obtain);
        obtain.recycle();
    }
    
    @Override
    public void onFullscreenChanged(final boolean expanded) {
    }
}
