package app.kids;

import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import outline.ListHelper;

import java.util.List;

/**
 * Same flow as MovieTabComedyMoviesCallback, applied to the drama row fields and appendDrama.
 */
public class DramaMoviesCallback implements IMoviesController {
    public final MovieTabFragment fragment;
    public DramaMoviesCallback(MovieTabFragment f){fragment=f;}
    @Override public void onSuccess(MoviesListDTO dto){
        // A null result or a missing activity drops the response without touching the loading
        // state.
        if(dto==null||fragment.activity==null) return;
        fragment.activity.runOnUiThread(()->{
            fragment.dramaMovies=dto.getMovies();
            fragment.dramaNextPage=dto.getNextPage(); fragment.dramaTotal=dto.getTotalCount();
            fragment.dramaShown=true;
            if(fragment.dramaLoadingMore){
                // Add a placeholder row, then append the new page after a short delay.
                List<Movies> appended = fragment.dramaMovies;
                fragment.dramaAll.add(null); ListHelper.scrollToEnd(fragment.dramaAll, -1, fragment.dramaRecycler);
                // The delayed call uses the captured page, so a newer response within the 1000 ms
                // delay cannot change what gets appended.
                ListHelper.notifyItemInserted(fragment.dramaAll, -1, fragment.dramaAdapter).postDelayed(()->fragment.appendDrama(appended),1000);
            } else {
                if(fragment.dramaMovies!=null&&!fragment.dramaMovies.isEmpty()){
                    // dramaAll now refers to the same list object as dramaMovies, so later
                    // additions reach both.
                    fragment.dramaAll=fragment.dramaMovies; fragment.dramaTab.setVisibility(View.VISIBLE);
                    fragment.dramaRecycler.setVisibility(View.VISIBLE); fragment.dramaAdapter.setMovies(fragment.dramaMovies);
                } else { fragment.dramaShown=false; fragment.dramaTab.setVisibility(View.GONE); }
            }
            MovieTabFragment.loadHollywoodMovies(fragment, 0);
        });
    }
    @Override public void onError(Exception e){
        // Acts only when dramaMovies exists and is empty; otherwise the error leaves the view
        // unchanged.
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(()->{ fragment.dramaLoadingMore=false; if(fragment.dramaMovies!=null&&fragment.dramaMovies.isEmpty()){ fragment.dramaTab.setVisibility(View.GONE); MovieTabFragment.loadHollywoodMovies(fragment,0);} });
    }
}
