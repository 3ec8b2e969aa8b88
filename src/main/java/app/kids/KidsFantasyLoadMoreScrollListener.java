/*
 * Requests the next fantasy page for a KidsFragment row once scrolling reaches its last shown
 * item, a next page exists and fewer items are shown than the total.
 */
package app.kids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class KidsFantasyLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final KidsFragment fragment;
    public KidsFantasyLoadMoreScrollListener(KidsFragment f){fragment=f;}
    @Override public void onScrolled(RecyclerView rv,int dx,int dy){
        LinearLayoutManager lm=(LinearLayoutManager) rv.getLayoutManager();
        if(fragment.fantasyLoadingMore||lm==null) return;
        // Load the next page once the last item is reached and more remain.
        if(lm.findLastCompletelyVisibleItemPosition()==fragment.fantasyShown.size()-1&&fragment.fantasyNextPage!=null&&fragment.fantasyShown.size()<fragment.fantasyTotalCount){
            // The flag is set first so later scroll events do nothing until a load ends;
            // fantasyNextPage must parse as an integer or parseInt throws.
            fragment.fantasyLoadingMore=true; KidsFragment.loadFantasyMovies(fragment, Integer.parseInt(fragment.fantasyNextPage));
        }
    }
    @Override public void onScrollStateChanged(RecyclerView rv,int newState){}
}
