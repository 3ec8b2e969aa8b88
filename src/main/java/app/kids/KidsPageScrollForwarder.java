/*
 * Forwards LoopingViewPager scroll progress to KidsFragment's carouselIndicator and ignores
 * page-change events.
 */
package app.kids;

import com.jalteto.client.app.viewpager.LoopingViewPager;
import com.rd.PageIndicatorView;

public class KidsPageScrollForwarder implements LoopingViewPager.PageProgressListener {

    public final KidsFragment owner;


    public KidsPageScrollForwarder(KidsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageChanged(int i) {
        /* nop */
    }

    @Override
    public void onPageProgress(int i, float v) {
        // The indicator is read on every call, so one attached after this listener still receives
        // progress, and a null indicator is skipped.
        PageIndicatorView indicator = owner.carouselIndicator;
        if (indicator != null) {
            indicator.setProgress(i, v);
        }
    }
}
