/*
 * Pager adapter for a carousel of movie items; each page shows a title, a background image loaded
 * with Glide and two click targets. With looping on and at least two items, getCount adds a page
 * at each end and toRealPosition folds pager positions back onto item indexes. One spare page is
 * kept under key 0: destroyItem stores it and instantiateItem reuses it before inflating.
 * Subclasses must also be MovieClickHandler, since pages are bound through that cast.
 */
package ui.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Metadata;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.adapter.MovieClickHandler;

import java.util.List;

public abstract class CarouselAdapter<T> extends PagerAdapter {

    public   List<T>   items;

    /**
     * Holds at most one spare page, always under key 0; a newer removed page replaces the older
     * one.
     */
    public SparseArray<View> recycledViews = new SparseArray<>();
    public boolean loop = false;
    public boolean canLoop = true;
    public boolean initializing = false;
    public Context context;

    public CarouselAdapter(Context context, List<T> items, boolean loop) {
        this.context = context;
        this.loop = loop;
        this.recycledViews = new SparseArray<>();
        this.items = items;
        // A single item never loops; the list must be non-null here because its size is read.
        canLoop = items.size() > 1;
        // While initializing is true, destroyItem does not keep removed pages for reuse.
        initializing = true;
        super.notifyDataSetChanged();
        initializing = false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (loop && canLoop) {
            position = toRealPosition(position);
        }
        View view;
        if (recycledViews.get(0, null) == null) {
            view = LayoutInflater.from(((MovieClickHandler) this).context).inflate(R.layout.item_carousel_layout, container, false);
        } else {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        MovieClickHandler adapter = (MovieClickHandler) this;
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView movieName = (TextView) view.findViewById(R.id.movie_name);
        ViewGroup playback = (ConstraintLayout) view.findViewById(R.id.carousel_playback);
        // Shows the title of the first metadata entry, so each item needs at least one.
        movieName.setText(((Metadata) adapter.items.get(position).getMetadata().get(0)).getTitle());
        RequestBuilder<Bitmap> request = Glide.with(adapter.context.getApplicationContext())
                .asBitmap().load(adapter.items.get(position).getVideo().getBackgroundImageUrl());
        request.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        request.placeholder(R.drawable.movie_place_holder);
        request.into(image);
        // The click handlers receive the real item index, not the pager position.
        final int itemPosition = position;
        image.setOnClickListener(clicked -> adapter.openMovieInfo(itemPosition, clicked));
        playback.setOnClickListener(clicked -> adapter.openPlayer(itemPosition, clicked));
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }


    // Maps a pager position to an item index; looping adds one extra page at each end.
    public final int toRealPosition(int position) {
        // Example with three items and five pages: position 0 maps to 2, positions 1 to 3 map to 0
        // to 2, and position 4 maps to 0.
        if (loop && canLoop) {
            if (position == 0) {
                position = getCount() - 2 - 1;
            } else if (position > getCount() - 2) {
                position = 0;
            } else {
                position -= 1;
            }
        }
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (loop && canLoop) {
            position = toRealPosition(position);
        }
        View view = (View) object;
        container.removeView(view);
        if (!initializing) {
            recycledViews.put(0, view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Looping adds two pages, so 3 items give 5; a null list gives 0.
        return  (items != null ?  items.size() : 0 ) + ((loop && canLoop) ? 2 : 0);
    }

    public int getMaxPosition () {
        // With looping this is the item count, otherwise the last index; an empty list without
        // looping gives -1.
        return loop ?  (items != null ?  items.size() : 0 )  :  (items != null ?  items.size() - 1 : 0);
    }

}
