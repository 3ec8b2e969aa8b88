/*
 * Turns pager pages into item positions through CarouselAdapter.toRealPosition before reporting
 * them to the indicator listener. currentPagePosition is recorded in onPageSelected so the
 * idle-state handler knows where a swipe landed. Jumps happen only when getLoopingAdapter returns
 * an adapter.
 */
package com.jalteto.client.app.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ui.carousel.CarouselAdapter;

/**
 * The carousel pager. With a looping CarouselAdapter, whose first and last pages repeat the last
 * and first items, it starts on the first real page and jumps from a repeated page to the real one
 * once a swipe settles. The indicator listener gets item positions, not pager pages.
 */
public class LoopingViewPager extends ViewPager {

    /**
     * Null until setIndicatorPageChangeListener is called, so every callback checks it first.
     */
    public PageProgressListener indicatorPageChangeListener;
    /**
     * Written only in onPageSelected and read when scrolling goes idle.
     */
    public int currentPagePosition;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onPageProgress(getIndicatorPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPagePosition = position;
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onPageChanged(getIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                CarouselAdapter<?> adapter = getLoopingAdapter();
                // Waiting for IDLE keeps the jump from cutting into the settle animation, and
                // passing false to setCurrentItem makes it instant. With 3 items there are 5
                // pages: landing on page 0 jumps to page 3, and landing on page 4 jumps to page 1.
                if (state == SCROLL_STATE_IDLE && adapter != null) {
                    if (currentPagePosition == 0) {
                        // getCount() - 2 is the real page that shows the same item as repeated
                        // page 0.
                        setCurrentItem(adapter.getCount() - 2, false);
                    } else if (currentPagePosition == adapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (getLoopingAdapter() != null) {
            // Page 1 is the first real item; without this the pager would open on the repeated
            // copy at page 0.
            setCurrentItem(1, false);
        }
    }

    /**
     * The number of items, without the repeated pages.
     */
    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof CarouselAdapter) {
            // The items list excludes the two repeated pages, which getCount includes.
            return ((CarouselAdapter<?>) adapter).items == null ? 0 : ((CarouselAdapter<?>) adapter).items.size();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setIndicatorPageChangeListener(PageProgressListener listener) {
        indicatorPageChangeListener = listener;
    }

    public int getIndicatorPosition(int position) {
        PagerAdapter adapter = getAdapter();
        // For any other adapter, page and item positions are the same.
        return adapter instanceof CarouselAdapter ? ((CarouselAdapter<?>) adapter).toRealPosition(position) : position;
    }

    /**
     * The adapter when it loops, else null.
     */
    public CarouselAdapter<?> getLoopingAdapter() {
        PagerAdapter adapter = getAdapter();
        // Both loop and canLoop must be true; otherwise no jump happens and setAdapter keeps the
        // page that super chose.
        if (adapter instanceof CarouselAdapter && ((CarouselAdapter<?>) adapter).loop && ((CarouselAdapter<?>) adapter).canLoop) {
            return (CarouselAdapter<?>) adapter;
        }
        return null;
    }

    public interface PageProgressListener {
        void onPageChanged(int position);

        void onPageProgress(int position, float progress);
    }
}
