package tasks;

// Stands in for shrunk library code (play-services-tasks listener runners) that unused cases of app.dispatch.DispatchRunnable
// name.
public class ListenerRunner {
    public Object delegate;
    public Object listener;

    public ListenerRunner(Object executor, Object listener) {
    }

    public void onFailure(Exception exception) {
    }

    public void onCanceled() {
    }
}
