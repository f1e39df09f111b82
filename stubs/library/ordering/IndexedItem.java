package ordering;

// Stands in for shrunk library code that the unused app.dispatch.MultiComparator names.
public class IndexedItem {
    public int index;
}
