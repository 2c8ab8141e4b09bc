/*
 * Builds the expression tab page: an inflated layout with a button that opens
 * MyExpressionActivity, a ViewPager of fragments, and a tab indicator bound to that pager. The
 * pager starts empty. One ExpressionFragment is added once external-storage write permission is
 * confirmed, either in onTabIntent when the permission is already held or when the permission
 * result comes back granted. Both paths check the fragment list first, so the page is added once.
 * The other lifecycle callbacks are empty.
 */
package app.expression.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dict.ImeUtils;
import app.indicator.IndicatorPageChangeListener;
import app.indicator.navigator.TabNavigator;
import app.main.MenuPagerAdapter;
import app.tab.contract.TabPage;
import app.tab.contract.TabTitleData;
import app.vibrate.PermissionChecker;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.libindicator.MagicIndicator;
import com.valsaro.inputmethod.setting.view.tab.expression.MyExpressionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionTabView extends LinearLayout implements TabPage {

    public final LinearLayout contentView;
    public FragmentActivity activity;
    public TextView mineButton;
    public ViewPager viewPager;
    public List<Fragment> fragments;
    public MenuPagerAdapter adapter;

    public ExpressionTabView(Context context) {
        super(context);
        // The context must be a FragmentActivity or this cast throws; its support fragment manager
        // backs the pager adapter.
        activity = (FragmentActivity) context;
        // Inflated without a parent and then added as the only child, so findViewById on this view
        // reaches the inflated children.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.setting_main_expression, null);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mineButton = (TextView) findViewById(R.id.expression_mine);
        mineButton.setOnClickListener((view) -> {
            ImeUtils.launchActivity(activity, MyExpressionActivity.class);
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Shared by reference with MenuPagerAdapter. Adding to this list and then calling
        // notifyDataSetChanged is how pages appear.
        fragments = new ArrayList<>();
        adapter = new MenuPagerAdapter(activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        MagicIndicator indicator = (MagicIndicator)findViewById(R.id.magicIndicator);
        indicator.setBackgroundColor(Color.WHITE);
        TabNavigator navigator = new TabNavigator(activity);
        navigator.setAdjustMode(true);
        ExpressionTabAdapter tabAdapter = new ExpressionTabAdapter(activity,viewPager);
        // The indicator's titles come from the expression_title string array, separately from the
        // fragments list.
        tabAdapter.titles = Arrays.asList(activity.getResources().getStringArray(R.array.expression_title));
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);
        // Keeps the indicator's selected tab in step with pager swipes and scrolling.
        viewPager.addOnPageChangeListener(new IndicatorPageChangeListener(indicator));
    }

    /**
     * Static accessor that ExpressionTabTitle uses to reach the activity's resources.
     */
    public static FragmentActivity getActivity(ExpressionTabView view) {
        return view.activity;
    }

    @Override
    public int getViewType() {
        return 1856;
    }

    @Override
    public void setPageFlag(int flag) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onCreatePage(Intent intent) {

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onTabHidden() {
    }

    @Override
    public void onTabIntent(Intent intent){
        if (PermissionChecker.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The page is added only once, while the pager is still empty.
            if (fragments.isEmpty()) {
                fragments.add(ExpressionFragment.newInstance());
                adapter.notifyDataSetChanged();
            }
        } else {
            // Uses request code 1. The answer arrives in onRequestPermissionsResult, which adds
            // the page if the permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onResultIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request delivers empty arrays
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Same guard as in onTabIntent, so a page already added there is not added twice.
            if (fragments.isEmpty()) {
                fragments.add(ExpressionFragment.newInstance());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public TabTitleData getTitleData() {
        // Returns a new title object on each call; it holds only a reference back to this view.
        return new ExpressionTabTitle(this);
    }
}
