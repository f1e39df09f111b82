package tasks;

// Stands in for shrunk library code (play-services-tasks listener queue) that unused cases of app.dispatch.DispatchRunnable
// name.
public class ListenerQueue {
    public void add(Object listener) {
    }
}
