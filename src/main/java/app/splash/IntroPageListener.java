/*
 * Keeps page-indicator dots in step with a ViewPager: on each page selection it enables the dot at
 * the selected index and disables the others. Scroll callbacks are ignored, and the IntroLayout
 * argument is not stored.
 */
package app.splash;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

public class IntroPageListener implements ViewPager.OnPageChangeListener {
    public final ImageView[] dots;

    public IntroPageListener(IntroLayout introLayout, ImageView[] dots) {
        this.dots = dots;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the dot of the selected page is enabled
        for (int i = 0; ; i++) {
            // This is the loop's only exit; a position outside the array leaves every dot
            // disabled.
            if (i >= this.dots.length) {
                return;
            }
            if (i == position) {
                this.dots[i].setEnabled(true);
            } else {
                this.dots[i].setEnabled(false);
            }
        }
    }
}
