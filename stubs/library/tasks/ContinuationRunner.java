package tasks;

import com.google.android.gms.tasks.Continuation;

// Stands in for shrunk library code (play-services-tasks continuation runner) that unused cases of
// app.dispatch.DispatchRunnable name.
public class ContinuationRunner {
    public PendingTask resultTask;
    public Continuation continuation;

    public void onFailure(Exception exception) {
    }
}
