/*
 * Builds a four-page introduction pager with a row of page dots inside this RelativeLayout. Each
 * page shows one drawable from introImages. The last page's start button is made visible and
 * returned by getStartButton, so a caller attaches the click action. One dot is added per page,
 * and IntroPageListener keeps the enabled dot in step with the selected page.
 */
package app.splash;

import app.common.UiUtils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class IntroLayout extends RelativeLayout {
    public Context context;
    public int[] introImages = {R.drawable.introduce_1, R.drawable.introduce_2, R.drawable.introduce_3, R.drawable.introduce_4};
    public IntroPagerAdapter adapter;
    public Button startButton;
    public View rootView;
    public ViewPager pager;
    public LinearLayout dotsLayout;

    public IntroLayout(Context context) {
        super(context);
        this.context = context;
        // With this view as root, the layout is attached here, and the returned rootView is this
        // layout itself.
        rootView = View.inflate(context, R.layout.splash_introduce, this);
        pager = rootView.findViewById(R.id.vpIntroduce);
        dotsLayout = rootView.findViewById(R.id.llDots);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < introImages.length; i++) {
            // Each page is inflated without a parent; the adapter adds it to the pager when the
            // pager asks for it.
            View page = View.inflate(context, R.layout.splash_introduce_item, null);
            View imageView = page.findViewById(R.id.ivIntroduce);
            imageView.setBackgroundResource(introImages[i]);
            pages.add(page);
        }

        // The start button is shown on the last page only
        int count = pages.size();
        // Relies on at least one intro image; with four, this is the fourth page.
        View lastInflater = pages.get(count - 1);
        startButton = lastInflater.findViewById(R.id.bt_start_splash);
        startButton.setVisibility(VISIBLE);
        adapter = new IntroPagerAdapter(pages);
        pager.setAdapter(adapter);
        ImageView[] dots = new ImageView[pages.size()];
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = new ImageView(context);
            dot.setBackgroundResource(R.drawable.introduce_dot_selector);
            LinearLayout.LayoutParams paddingLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dots[i] = dot;
            // The first dot starts enabled to match the pager's initial page 0. Every later dot
            // gets an 8 dp left margin to space the row.
            if (i == 0) {
                dot.setEnabled(true);
            } else {
                paddingLayout.leftMargin = UiUtils.dpToPx(context, 8);
                dot.setEnabled(false);
            }
            dotsLayout.addView(dot, paddingLayout);
        }
        pager.addOnPageChangeListener(new IntroPageListener(this, dots));
    }

    public View getStartButton() {
        return startButton;
    }

    public View getView() {
        return rootView;
    }
}
