package app.kids;

import com.jalteto.client.app.viewpager.LoopingViewPager;

public class PagerPageChangeListener implements LoopingViewPager.PageProgressListener {
    public final HomeFragment owner;

    public PagerPageChangeListener(HomeFragment owner) {
        this.owner = owner;
    }

    /**
     * Page selection changes nothing here; the indicator is driven only by onPageProgress.
     */
    @Override
    public void onPageChanged(int position) {
    }

    // Mirrors the pager's scroll progress on the page indicator
    @Override
    public void onPageProgress(int position, float progress) {
        owner.pageIndicator.setProgress(position, progress);
    }
}
