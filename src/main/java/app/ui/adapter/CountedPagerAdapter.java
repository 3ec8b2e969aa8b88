package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.kids.HomeFragment;
import app.kids.KidsFragment;
import app.kids.MovieTabFragment;

/**
 * Pager Adapter with ability to set the Count during Runtime
 */
public class CountedPagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount() returns this value unchanged, and it can be changed after construction.
     */
    public int count = 0;

    public CountedPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    // The dashboard tabs in order: Home, Movies, Kids.
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new MovieTabFragment();
            case 2:
                return new KidsFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
