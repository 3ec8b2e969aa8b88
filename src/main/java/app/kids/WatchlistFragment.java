/*
 * Shows the user's watchlist as a paged vertical list, with an edit mode for removing entries and
 * a button to play them all. initData binds views and the adapter. onResume then calls loadMovies,
 * which reads stored ids from WatchlistStore and requests pages of 10 through
 * WatchlistFetchCallback. The first page fills watchlistMovies and selections, and later pages go
 * through appendMovies. The loading flag, set by WatchlistScrollListener, marks a page in flight
 * and gates both paging and edit mode. Local broadcasts drive the delete button's look, record a
 * movie passed as MovieInfo, and rebuild the fragment on refresh.
 */
package app.kids;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.jalteto.client.app.data.WatchlistStore;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.models.content.Movies;

import app.state.PlaybackState;
import app.ui.adapter.LandscapeMovieAdapter;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WatchlistFragment extends BaseFragment implements View.OnClickListener{

    public LinearLayout unavailableLayout;
    public ProgressBar progressBar;
    public ExtendedFloatingActionButton deleteButton;
    public RecyclerView moviesRecycler;
    /**
     * Holds only the most recently fetched page, replaced on each successful response. Play all
     * sends this list.
     */
    public List<Movies> movies;
    /**
     * Accumulates every loaded page in order. WatchlistScrollListener compares its size with the
     * last visible row and with totalCount.
     */
    public List<Movies> watchlistMovies;
    /**
     * Snapshot from WatchlistStore, retaken on each loadMovies call. onResume searches it for
     * selectedMovie.
     */
    public List<Movies> storedMovies;
    /**
     * One PlaybackState per row, with progress holding the movie's nocId. setSelectionMode indexes
     * it by position, so it needs at least as many entries as watchlistMovies.
     */
    public List<PlaybackState> selections;
    public ImageButton editIcon, cancelIcon;
    public Movies selectedMovie;
    public LandscapeMovieAdapter adapter;
    public TextView  infoText, unavailableText, editText, openWifiText;
    public RelativeLayout emptyLayout;
    public ConstraintLayout playAllLayout, detailsLayout;
    public MaterialButton tryAgainButton;
    public JaltetoAccess jaltetoAccess;
    /**
     * True from the moment a next page is requested until appendMovies or onError clears it.
     */
    public boolean loading;
    /**
     * totalCount comes from the server. totalRuntime comes from the server on the first page, and
     * appendMovies recomputes it by summing each loaded movie's video runtime.
     */
    public long totalRuntime, totalCount;
    /**
     * Parsed with Integer.valueOf before a page request, so it must hold digits at that point;
     * the empty reset value stands for the first page.
     */
    public String nextPage;

    /**
     * Broadcast receiver to get movie info to check if need to update the watchlist list
     */
    public BroadcastReceiver movieInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Kept for onResume, which reloads the list when a stored movie has the same id.
            selectedMovie = intent.getParcelableExtra("MovieInfo");
        }
    };


    /**
     * Checker receiver to identify when to show the delete Button
     * */
    public BroadcastReceiver checkedReceiver = new BroadcastReceiver() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter owns the selection list, and this receiver only reflects its size. With
            // 3 items checked, the button turns red, shows remove_items formatted with 3 and
            // extends. With none, it shrinks and turns gray but stays visible.
            List<PlaybackState> checkedItems = adapter.selectedItems;
            if (!checkedItems.isEmpty()) {
                deleteButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_dark)));
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setText(String.format(getResources().getString(R.string.remove_items), checkedItems.size()));
                deleteButton.extend();
            } else {
                deleteButton.shrink();
                deleteButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray_bg)));
            }
        }
    };

    /**
     * Broadcast receiver to update the list UI on changes.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Swaps in a fresh instance, so all lists, flags and page state start over.
            restartFragment(WatchlistFragment.this);
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears every saved checkbox state in the checkboxPref preferences, so no selection
        // carries over when the screen returns. The adapter must already exist at this point.
        SharedPreferences.Editor editor = adapter.context.getSharedPreferences("checkboxPref", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        // Re-sends the watchlist change only when the adapter holds a pending intent.
        if (adapter.watchlistIntent != null) {
            adapter.broadcastWatchlistChange();
        }
        // Listens for "fragment_refresh" to rebuild the fragment. It is unregistered in
        // onDestroy().
        LocalBroadcastManager.getInstance(hostContext).registerReceiver(refreshReceiver, new IntentFilter("fragment_refresh"));
        // The first page is requested before the totals and nextPage are reset below.
        loadMovies(0);
        // reset values
        totalRuntime = 0;
        totalCount = 0;
        nextPage = "";
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(movieInfoReceiver, new IntentFilter("REMOVE_WISHLISTDATA"));
        // When a broadcast supplied a movie, each stored entry with the same id clears movies and
        // reloads. nextPage was just reset to empty, so the page requested is 0.
        if (selectedMovie != null) {
            for (Movies storedMovie : storedMovies) {
                if (storedMovie.getId() == selectedMovie.getId()) {
                    movies.clear();
                    loadMovies(nextPage.isEmpty() ? 0 : Integer.valueOf(nextPage));
                }
            }
        }
    }

    /**
     * Replaces this fragment with a new one in the same container. commitAllowingStateLoss lets
     * the swap go through even after the activity has saved its state, as can happen from a
     * broadcast or a click.
     */
    public final void reloadFragment() {
        FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        int containerId = getId();
        WatchlistFragment newFragment = new WatchlistFragment();
        // getId() is 0 when the fragment was not added into a container view, and replace needs a
        // real container id.
        if (containerId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        fragTransaction.replace(containerId, newFragment, null);
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Runs two seconds after WatchlistFetchCallback added a null placeholder row. It drops the
     * placeholder, appends the page to watchlistMovies and hands the combined list to the adapter.
     * It then clears loading so the next scroll can page again.
     */
    public void appendMovies(List<Movies> prevMovies) {
        // The placeholder is the adapter's last item. After removal, the new size equals its
        // former index, which is the position notifyItemRemoved gets.
        adapter.movies.remove(adapter.movies.size() - 1);
        adapter.notifyItemRemoved(adapter.movies.size());
        int oldCount = watchlistMovies.size();
        adapter.notifyItemRemoved(oldCount);
        watchlistMovies.addAll(prevMovies);
        adapter.setMovies(watchlistMovies);
        totalRuntime = 0;
        // Runtime is summed over all loaded movies, not just the new page. loadMovies cleared
        // selections when this page was requested, so adding a state for every loaded movie leaves
        // one per row.
        for (Movies moviesObj : watchlistMovies) {
            totalRuntime += moviesObj.getVideo().getRunTime();
            PlaybackState playbackState = new PlaybackState();
            playbackState.progress = moviesObj.getNocId();
            selections.add(playbackState);
        }
        editIcon.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        loading = false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void initData(Bundle savedInstanceState) {

        // These views are found through getActivity(), which searches the whole window's view tree
        // rather than only this fragment's view.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar_wl);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);

        unavailableText = getActivity().findViewById(R.id.unavailableHotspot);

        // Changing color of toolbar
        String unavailableMsg;
        // A configured primary color also means the service and Wi-Fi names fill the message.
        // Otherwise fixed default names fill the same two placeholders. parseColor throws
        // IllegalArgumentException if the value is not a color string.
        if (CommonUtils.primaryColor != null && !CommonUtils.primaryColor.isEmpty()) {
            toolbar.setBackgroundColor(android.graphics.Color.parseColor(CommonUtils.primaryColor));
            unavailableMsg = String.format(getString(R.string.hotspot_unavailable), CommonUtils.serviceName, CommonUtils.wifiName);
        } else {
            unavailableMsg = String.format(getString(R.string.hotspot_unavailable), "Nimbus", "Nimbus Net");
        }
        unavailableText.setText(unavailableMsg);

        if (getActivity() != null && getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).hideHotspotLayout();
        }

        editIcon = getActivity().findViewById(R.id.icon_edit);
        editText = getActivity().findViewById(R.id.edit_text);
        cancelIcon = getActivity().findViewById(R.id.icon_cancel);
        moviesRecycler = getActivity().findViewById(R.id.recycler_wishlist_movies);
        infoText = getActivity().findViewById(R.id.watchlist_info);
        deleteButton = getActivity().findViewById(R.id.delete_button);
        playAllLayout = getActivity().findViewById(R.id.play_all_layout);
        unavailableLayout = getActivity().findViewById(R.id.unavailableHotspotLayout);
        // Stays hidden until WatchlistFetchCallback.onError shows it.
        unavailableLayout.setVisibility(View.GONE);
        tryAgainButton = getActivity().findViewById(R.id.btn_try_again);
        tryAgainButton.setOnClickListener(this);
        openWifiText = getActivity().findViewById(R.id.tv_open_wifi_settings);
        openWifiText.setOnClickListener(this);

        progressBar = getActivity().findViewById(R.id.watchlist_progressBar);
        // Visible from the start. loadMovies or the fetch callback hides it once the list or the
        // empty state is shown.
        progressBar.setVisibility(View.VISIBLE);
        CommonUtils.tintProgressBar(progressBar);

        editText.setText(R.string.text_watchlist);
        editText.setTextColor(getResources().getColor(R.color.white));

        detailsLayout = getActivity().findViewById(R.id.watchlist_details_layout);
        movies = new ArrayList<>();
        selections = new ArrayList<>();
        emptyLayout = getActivity().findViewById(R.id.empty_wishlist_layout);

        adapter = new LandscapeMovieAdapter(getActivity());

        moviesRecycler.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        moviesRecycler.setLayoutManager(layoutManager);
        playAllLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        jaltetoAccess = new JaltetoAccess(getContext());
        watchlistMovies = new ArrayList<>();
        // WatchlistScrollListener reads loading, nextPage, totalCount and watchlistMovies from
        // this fragment to decide when to page.
        moviesRecycler.addOnScrollListener(new WatchlistScrollListener(this));
    }

    /**
     * Edit mode reuses PlaybackState flags: loading carries whether checkboxes are shown, and
     * finished is cleared on each row. The adapter receives this same list object.
     */
    public final void setSelectionMode(final boolean isSelectionMode) {
        // The loop runs over watchlistMovies but indexes selections, so a shorter selections list
        // makes get throw IndexOutOfBoundsException.
        for (int i = 0; i < watchlistMovies.size(); i++) {
            selections.get(i).loading = isSelectionMode;
            selections.get(i).finished = false;
        }
        adapter.checkedStates = selections;
        adapter.notifyDataSetChanged();

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_watchlist_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onPrepareOptionsMenu is never called, and the search action would not
        // be hidden on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null)
        item.setVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_all_layout:

                Intent playAllIntent = new Intent(hostContext, ExoPlayerActivity.class);
                // The cast throws ClassCastException if the list's runtime type is not
                // Serializable. IS_WATCHLIST tells the player where the list came from.
                playAllIntent.putExtra("PLAY_ALL_WATCHLIST", (Serializable) movies);
                playAllIntent.putExtra("IS_WATCHLIST", true);
                hostContext.startActivity(playAllIntent);
                break;
            case R.id.delete_button:
                List<PlaybackState> checkedItems = adapter.selectedItems;
                if (checkedItems != null && !checkedItems.isEmpty()) {
                    // Each selected entry's progress holds a nocId, which is the key
                    // WatchlistStore removes by. After all removals the fragment is rebuilt, so
                    // the list is fetched again from the remaining stored ids.
                    for (int index = checkedItems.size() - 1; index >= 0; index--) {

                        WatchlistStore.getInstance(hostContext).removeFromWatchlist(checkedItems.get(index).progress);
                        checkedItems.get(index).setLoading(false);
                        totalRuntime = 0;
                    }

                    movies.clear();
                    checkedItems.clear();
                    editText.setText(R.string.text_watchlist);
                    reloadFragment();
                }
                else {
                    deleteButton.setEnabled(false);
                }
                deleteButton.setEnabled(true);
                break;

            case R.id.icon_cancel:
                editText.setText(R.string.text_watchlist);
                editText.setTextColor(getResources().getColor(R.color.white));
                editIcon.setVisibility(View.VISIBLE);
                cancelIcon.setVisibility(View.GONE);
                setSelectionMode(false);
                deleteButton.setVisibility(View.GONE);
                break;
            case R.id.icon_edit:
                if (!loading) {
                    editText.setText(R.string.text_watchlist_remove);
                    editText.setTextColor(getResources().getColor(R.color.gray_300));
                    editIcon.setVisibility(View.GONE);
                    cancelIcon.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    // The delete button starts red when the adapter already has selections, and
                    // gray otherwise.
                    if (!adapter.selectedItems.isEmpty()) {
                        deleteButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_dark)));
                    } else {
                        deleteButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray_bg)));
                    }
                    setSelectionMode(true);
                }

                break;

            case R.id.tv_open_wifi_settings:
                // Opens the system Wi-Fi settings. 1002 is the request code the activity receives
                // back in onActivityResult.
                getActivity().startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1002);
                break;

            case R.id.btn_try_again:
                // Relaunches the host activity from its own intent. CLEAR_TASK together with
                // NEW_TASK removes the task's existing activities first, so the whole screen stack
                // is rebuilt.
                Intent intent = getActivity().getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                 break;

            default:
                break;
        }
    }

    /**
     * Each call re-registers checkedReceiver and rereads the stored watchlist. An empty store
     * shows the empty state and sends no request. Otherwise a page of 10 movies for all stored ids
     * is requested. The spinner is shown only for a first page, since a next page uses the
     * placeholder row instead.
     */
    public final void loadMovies(Integer page) {
        LocalBroadcastManager.getInstance(hostContext).registerReceiver(checkedReceiver, new IntentFilter("watchlist_checked_listener"));
        storedMovies = WatchlistStore.getInstance(hostContext).getMovies();
        List<Integer> ids = WatchlistStore.getInstance(hostContext).getMovieIds();

        if (storedMovies.isEmpty()){
            editIcon.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            moviesRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            cancelIcon.setVisibility(View.GONE);
        }
        else {
            cancelIcon.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            if (!loading) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (!ids.isEmpty()) {
                jaltetoAccess.getMoviesBasedOnNocId(page, 10,
                        ids, CommonUtils.getLanguageCode(hostContext), new WatchlistFetchCallback(this));
            }
            // selections is refilled by the first-page callback or by appendMovies once the
            // requested page arrives.
            if (!selections.isEmpty()) {
                selections.clear();
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static entry point used by refreshReceiver.
     */
    public static void restartFragment(WatchlistFragment fragment) {
        fragment.reloadFragment();
    }

    @Override
    public void onDestroy() {
        // Unregisters the three receivers registered in onResume() and loadMovies.
        super.onDestroy();
        LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(movieInfoReceiver);
        LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(checkedReceiver);
        LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(refreshReceiver);
    }
}
