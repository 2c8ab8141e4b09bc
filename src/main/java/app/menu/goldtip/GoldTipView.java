/*
 * Shows a full-width tip line with a gold amount. The constructor takes the amount source from the
 * key handler's app config and builds the layout from gold_tip_menu. It then asks that source to
 * load the user's money, with this view as the listener. Each non-null value that comes back is
 * written into the tip text.
 */
package app.menu.goldtip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.assist.bridge.AssistServiceProxy;
import app.candidate.view.CandidateController;
import app.dict.model.UserMoneyMenuLoader;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ActivityHost;
import app.ime.manager.PanelHost;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnSelectionListener;
import app.report.util.ReportUtils;
import app.userdata.remote.GoldAmountSource;
import app.userdata.remote.ValueListener;
import gold.PixelSize;

import com.valsaro.inputmethod.R;

public class GoldTipView extends LinearLayout implements ValueListener<PixelSize> {
    public GoldAmountSource presenter;
    public TextView tipContent;

    public GoldTipView(Context context, PanelHost panelHost, OnSelectionListener selectionListener, OnCompositionListener compositionListener, InputModeManager inputModeManager, ImeKeyHandler keyHandler, AssistServiceProxy serviceProxy, ActivityHost activityHost) {
        super(context);
        // The key handler must be a CandidateController, and the config it returns must also be a
        // UserMoneyMenuLoader, because the load request below casts it to that type.
        this.presenter = ((CandidateController) keyHandler).getAppConfig();
        // Full width, and height that fits the content.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gold_tip_menu, null);
        addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The text view is looked up before the load request runs, so tipContent is already set
        // for any callback that arrives during loadUserMoney.
        this.tipContent = (TextView) rootView.findViewById(R.id.gold_tip_content);
        ((UserMoneyMenuLoader) this.presenter).loadUserMoney(this);
    }

    public void reset() {
    }

    @Override
    public void onValue(PixelSize value) {
        // A null value leaves the previous text on screen.
        if (value != null) {
            // The width follows a plus sign, so a width of 25 reads "+25".
            this.tipContent.setText(ReportUtils.startBuilder("+").append(value.getWidth()).toString());
        }
    }
}
