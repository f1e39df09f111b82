package endicon;

// Stands in for shrunk library code (material DropdownMenuEndIconDelegate's watcher) that an unused case of
// app.dispatch.DispatchRunnable names.
public class DropdownWatcher {
    public Object delegate;
}
