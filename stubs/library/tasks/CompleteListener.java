package tasks;

// Stands in for shrunk library code (play-services-tasks OnCompleteListener) that unused cases of
// app.dispatch.DispatchRunnable name.
public interface CompleteListener {
    void onComplete(PendingTask task);
}
