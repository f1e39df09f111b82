package recycler;

import androidx.recyclerview.widget.RecyclerView;

// Stands in for shrunk library code (recyclerview LayoutManager) that an unused case of app.dispatch.TaskRunnable names.
public interface ScrollLayoutManager {
    void smoothScrollToPosition(RecyclerView recyclerView, int position);
}
