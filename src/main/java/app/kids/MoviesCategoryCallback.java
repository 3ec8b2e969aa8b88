package app.kids;

import android.view.View;

import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;

import app.util.PathBuilder;

import java.util.List;

/**
 * Same flow as MoviesPageCallback, applied to the category fields and appendDrama.
 */
public class MoviesCategoryCallback implements IMoviesController {
    public final MovieTabFragment fragment;
    public MoviesCategoryCallback(MovieTabFragment f){fragment=f;}
    @Override public void onSuccess(MoviesListDTO dto){
        // A null result or a missing activity drops the response without touching the loading
        // state.
        if(dto==null||fragment.activity==null) return;
        fragment.activity.runOnUiThread(()->{
            fragment.categoryMovies=dto.getMovies(); fragment.categoryPrevPage=dto.getPrevPage();
            fragment.categoryNextPage=dto.getNextPage(); fragment.categoryTotalCount=dto.getTotalCount();
            fragment.categoryHasMovies=true;
            if(fragment.categoryLoadingMore){
                // Add a placeholder row, then append the new page after a short delay.
                List<Movies> appended = fragment.categoryMovies;
                fragment.categoryItems.add(null); PathBuilder.scrollToItem(fragment.categoryItems, -1, fragment.categoryRecyclerView);
                // The delayed call uses the captured page, so a newer response within the 1000 ms
                // delay cannot change what gets appended.
                PathBuilder.notifyItemInserted(fragment.categoryItems, -1, fragment.categoryAdapter).postDelayed(()->fragment.appendDrama(appended),1000);
            } else {
                if(fragment.categoryMovies!=null&&!fragment.categoryMovies.isEmpty()){
                    // categoryItems now refers to the same list object as categoryMovies, so later
                    // additions reach both.
                    fragment.categoryItems=fragment.categoryMovies; fragment.categoryEmptyView.setVisibility(View.VISIBLE);
                    fragment.categoryRecyclerView.setVisibility(View.VISIBLE); fragment.categoryAdapter.setMovies(fragment.categoryMovies);
                } else { fragment.categoryHasMovies=false; fragment.categoryEmptyView.setVisibility(View.GONE); }
            }
            MovieTabFragment.setCategoryLoading(fragment, 0);
        });
    }
    @Override public void onError(Exception e){
        // Acts only when categoryMovies exists and is empty; otherwise the error leaves the view
        // unchanged.
        fragment.activity.runOnUiThread(()->{ if(fragment.categoryMovies!=null&&fragment.categoryMovies.isEmpty()){ fragment.categoryEmptyView.setVisibility(View.GONE); MovieTabFragment.setCategoryLoading(fragment,0);} });
    }
}
