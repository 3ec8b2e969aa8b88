/*
 * Shows movies as wide rows with a backdrop image, title, an info line, genres and audio
 * languages, plus a checkbox for picking rows. A null entry, added by addLoadingItem, becomes a
 * spinner row through getItemViewType. Tapping the playback area starts ExoPlayerActivity, and
 * tapping the info area starts MovieInfoActivity; each gets the row's Movies object. Ticks are
 * stored in the "checkboxPref" preferences keyed by row position and gathered in selectedItems,
 * and each change sends a local broadcast. checkedStates drives checkbox visibility and is only
 * read here.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.state.PlaybackState;
import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import app.ui.base.BaseViewHolder;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.MediaContentInfo;
import com.jalteto.kiorasdk.models.content.Metadata;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.genres.Genres;
import com.jalteto.kiorasdk.models.languages.Language;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class LandscapeMovieAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Movies> movies;
    /**
     * Indexed like movies. When it is null, bind leaves checkbox visibility alone and attaches no
     * checkbox listener.
     */
    public List<PlaybackState> checkedStates;
    public Intent watchlistIntent;
    /**
     * Holds the PlaybackState objects of ticked rows; an untick removes an entry by matching its
     * progress value, not by identity.
     */
    public List<PlaybackState> selectedItems = new ArrayList<>();

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // Only movie rows carry a checkbox. Clearing its listener stops the setChecked calls in
        // the next bind from firing the previous row's listener, which would rewrite that row's
        // stored tick and broadcast.
        if (holder.getItemViewType() == 0) {
            LandscapeMovieViewHolder landscapeMovieViewHolder = (LandscapeMovieViewHolder) holder;
            landscapeMovieViewHolder.checkBox.setOnCheckedChangeListener(null);
        }
        super.onViewRecycled(baseViewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_landscape_movie, parent, false);
            return new LandscapeMovieViewHolder(itemView);
        } else {
            View progressView = LayoutInflater.from(context).inflate(R.layout.row_progress, parent, false);
            return new LandscapeProgressViewHolder(progressView);
        }
    }

    /**
     * Replaces the list outright and redraws every row. The same list object is kept, so a later
     * addLoadingItem adds to the caller's list.
     */
    public void setMovies(List<Movies> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    public LandscapeMovieAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    public String joinGenres(Movies movies) {
        StringBuilder stringBuilder = new StringBuilder();
        String result = "";
        // An empty genre list yields "". Each name is followed by ", ", then the comma before the
        // final space is deleted, so ["Drama", "Comedy"] gives "Drama, Comedy " with a trailing
        // space.
        if (!movies.getGenres().isEmpty()) {
            for (Genres genres : movies.getGenres()) {
                stringBuilder.append(genres.getGenre()).append(", ");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 2);
            result = stringBuilder.toString();
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the loading row
        return movies.get(position) == null ? 1 : 0;
    }

    public final String joinLanguages(Movies movie) {
        StringBuilder stringBuilder = new StringBuilder();
        String languageList = "";
        if (!movie.getAudioLanguages().isEmpty()) {
            for (Language language : movie.getAudioLanguages()) {
                stringBuilder.append(language.getLanguage()).append(", ");
            }
            // Same joining as joinGenres: ["English", "Hindi"] gives "English, Hindi ".
            stringBuilder.deleteCharAt(stringBuilder.length() - 2);
            languageList = stringBuilder.toString();
        }
        return languageList;
    }


    public final String buildInfoLine(Movies movie) {
        MediaContentInfo videoInfo = movie.getVideo();
        // Builds "year | rating (issuer) | runtime", for example "2019 | 13+ (Board) | " followed
        // by formatRuntime's text. The movie must have both a content rating and a video.
        return movie.getYearProduced() + " | " + movie.getContentRating().getRating() + " ("
                + movie.getContentRating().getIssuedBy() + ")" + " | " + CommonUtils.formatRuntime(videoInfo.getRunTime());
    }


    public class LandscapeMovieViewHolder extends BaseViewHolder {
        public ImageView posterView;
        public TextView titleView, releaseDateView, genreView, languageView;
        public ConstraintLayout playbackLayout, infoLayout;
        public CheckBox checkBox;


        public LandscapeMovieViewHolder(View itemView) {
            super(itemView);
            CardView cardView = itemView.findViewById(R.id.card_view_show_card);
            posterView = itemView.findViewById(R.id.movie_image_view);
            titleView = itemView.findViewById(R.id.movie_title);
            releaseDateView = itemView.findViewById(R.id.release_date_rating);
            genreView = itemView.findViewById(R.id.text_genre_list);
            languageView = itemView.findViewById(R.id.text_language_list);
            playbackLayout = itemView.findViewById(R.id.layout_playback);
            infoLayout = itemView.findViewById(R.id.landscape_info);
            checkBox = itemView.findViewById(R.id.multiple_checkbox);

            playbackLayout.setOnClickListener(v -> {
                Intent intent = new Intent(context, ExoPlayerActivity.class);
                // The movie is read at tap time through getAdapterPosition, and the whole Movies
                // object goes into the "movies_data" extra.
                intent.putExtra("movies_data", movies.get(getAdapterPosition()));
                context.startActivity(intent);
            });

            infoLayout.setOnClickListener(v -> {
                Intent intent = new Intent(context, MovieInfoActivity.class);
                intent.putExtra("movie_id", movies.get(getAdapterPosition()));
                context.startActivity(intent);
            });
        }

        @Override
        public void bind(int position) {
            // The request is made with the application context. Decoded resources are cached on
            // disk, and the placeholder shows until the backdrop arrives.
            RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(movies.get(position).getVideo().getBackgroundImageUrl());
            request.centerCrop();
            // disk cache strategy and placeholder image
            request.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            request.placeholder(R.drawable.movie_place_holder);
            request.into(posterView);

            // The title comes from the first metadata entry, so every movie needs at least one.
            titleView.setText(((Metadata) movies.get(position).getMetadata().get(0)).getTitle());
            releaseDateView.setText(buildInfoLine(movies.get(position)));
            genreView.setText(joinGenres(movies.get(position)));
            languageView.setText(joinLanguages(movies.get(position)));
            // Each bind makes a fresh intent with the same action; broadcastWatchlistChange sends
            // whichever one was made last.
            watchlistIntent = new Intent("watchlist_checked_listener");
            SharedPreferences sharedPreferences = context.getSharedPreferences("checkboxPref", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (checkedStates != null) {
                // Visibility is set only when checkedStates has exactly one entry per movie.
                // Otherwise the checkbox keeps whatever visibility the recycled view already had.
                if (movies.size() == checkedStates.size()) {
                    PlaybackState checkedState = checkedStates.get(position);
                    // A loading state shows the checkbox, ticked according to its finished flag;
                    // any other state hides it.
                    if (checkedState.loading) {
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(checkedState.finished);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }

                // A stored tick for this position forces the box on, even when finished is false.
                // A stored false leaves the box as set above.
                boolean storedTick = sharedPreferences.getBoolean(String.valueOf(position), false);
                if (storedTick) {
                    checkBox.setChecked(true);
                }

                // The listener captures the bind-time position, so the preference key and the
                // checkedStates entry it uses belong to the row as it was bound.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!isChecked) {
                        editor.putBoolean(String.valueOf(position), isChecked);
                        editor.apply();
                        for (int i = 0; i < selectedItems.size(); i++) {
                            // Only the first selected item with an equal progress value is
                            // removed, then the loop stops.
                            if (selectedItems.get(i).progress == checkedStates.get(position).progress) {
                                selectedItems.remove(selectedItems.get(i));
                                break;
                            }
                        }

                    } else {
                        // A position already stored as ticked is not added again, so repeated
                        // checks do not put duplicates into selectedItems.
                        if (!sharedPreferences.getBoolean(String.valueOf(position), false)) {
                            selectedItems.add(checkedStates.get(position));
                            editor.putBoolean(String.valueOf(position), isChecked);
                            editor.apply();
                        }

                    }
                    broadcastWatchlistChange();
                });
            }
        }

    }

    public static class LandscapeProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public LandscapeProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            CommonUtils.tintProgressBar(progressBar);
        }

    }

    public void addLoadingItem() {
        // getItemViewType turns this null entry into the spinner row. movies must be non-null and
        // must allow adding.
        movies.add(null);
        notifyItemInserted(movies.size() - 1);
    }

    public final void broadcastWatchlistChange() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(watchlistIntent);
    }
}
