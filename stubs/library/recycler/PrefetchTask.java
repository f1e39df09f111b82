package recycler;

// Stands in for shrunk library code (recyclerview GapWorker.Task) that the unused app.dispatch.MultiComparator names.
public class PrefetchTask {
    public Object recyclerView;
    public boolean immediate;
    public int viewVelocity;
    public int distanceToItem;
}
