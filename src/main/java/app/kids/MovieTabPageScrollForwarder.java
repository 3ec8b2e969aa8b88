/*
 * Forwards LoopingViewPager scroll progress to MovieTabFragment's pageIndicator; page-change
 * events are ignored.
 */
package app.kids;

import com.jalteto.client.app.viewpager.LoopingViewPager;
import com.rd.PageIndicatorView;

public class MovieTabPageScrollForwarder implements LoopingViewPager.PageProgressListener {

    public final MovieTabFragment owner;

    public MovieTabPageScrollForwarder(MovieTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageChanged(int i) {
        /* nop */
    }

    @Override
    public void onPageProgress(int i, float v) {
        // The indicator field is read at each call, so progress is skipped while it is null and
        // forwarded once the fragment sets it.
        PageIndicatorView indicator = owner.pageIndicator;
        if (indicator != null) {
            indicator.setProgress(i, v);
        }
    }
}
