package endicon;

// Stands in for shrunk library code (material end-icon delegate runnables) that unused cases of app.dispatch.DispatchRunnable
// name.
public class DelegateHolder {
    public Object delegate;
}
