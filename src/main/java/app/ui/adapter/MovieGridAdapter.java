package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import f.b.a.c_2;
import f.b.a.j;

import java.util.List;

/**
 * Poster grid using the same layouts as MovieMoreAdapter; null entries render with item_loading.
 */
public class MovieGridAdapter extends RecyclerView.f_2 {

    public Context context;
    public List<Movies> movies;

    public MovieGridAdapter(Context context, List<Movies> movies) {
        this.context = context;
        this.movies = movies;
    }

    @Override
    public int a() {
        // A null list counts as zero rows.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public void b(RecyclerView.c0 holder, int position) {
        ((BaseViewHolder) holder).c(position);
    }

    @Override
    public RecyclerView.c0 b(ViewGroup parent, int viewType) {
        switch (viewType) {

            case VIEW_TYPE_NORMAL:
                return new MovieHolder(LayoutInflater.from(context).inflate(R.layout.movie_more_view_layout, parent, false));
            case VIEW_TYPE_LOADING:
            // Any view type other than VIEW_TYPE_NORMAL gets the loading layout.
            default:
                return new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false));
        }

    }

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    @Override
    public int b(int position) {
        return movies.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public class MovieHolder extends BaseViewHolder {

        public CardView cardView;
        public ImageView imageView;

        public MovieHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view_show_card);
            imageView = itemView.findViewById(R.id.image_view_show_card);

            // Only the width is set here; the height comes from the layout.
            int width = CommonUtils.getPosterWidth();
            imageView.getLayoutParams().width = width;

            cardView.setOnClickListener(v -> {
                Intent intent = new Intent(context, MovieInfoActivity.class);
                // The whole Movies item goes under "movie_id", not an id value; c() is read at
                // click time.
                intent.putExtra("movie_id", movies.get(c()));
                context.startActivity(intent);

            });

        }

        @Override
        public void c(int position) {
            // movies.get(position) is taken as non-null here, because b(int) routes null entries
            // to LoadingHolder.
            c_2 glide = j.b(context.getApplicationContext())
                    .a(movies.get(position).getImagePoster())
                    .d();

            glide.d();
            glide.A = f.b.a.r.i.b_2.RESULT;
            glide.o = R.drawable.movie_place_holder;
            glide.a(imageView);

        }

    }

    public class LoadingHolder extends BaseViewHolder {

        public LoadingHolder(View itemView) {
            super(itemView);

            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
