package app.ui.adapter;

import e.k.a.j;

/**
 * Pager Adapter with ability to set the Count during Runtime
 */
public class CountedPagerAdapter extends e.k.a.r {

    /**
     * a() returns this value unchanged, and it can be changed after construction.
     */
    public int count = 0;

    public CountedPagerAdapter(j fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int a() {
        return count;
    }
}
