package outline;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Small list helpers shared by the screens. An offset counts from the list's end, so -1 is the
 * last position.
 */
public final class ListHelper {

    public static StringBuilder of(Object first, Object second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void scrollToEnd(List<?> list, int offset, RecyclerView recyclerView) {
        recyclerView.scrollToPosition(list.size() + offset);
    }

    public static void removeFromEnd(List<?> list, int offset) {
        list.remove(list.size() + offset);
    }

    /**
     * Returns a new Handler on the calling thread, for the caller's delayed follow-up.
     */
    public static Handler notifyItemInserted(List<?> list, int offset, RecyclerView.Adapter<?> adapter) {
        adapter.notifyItemInserted(list.size() + offset);
        return new Handler();
    }
}
