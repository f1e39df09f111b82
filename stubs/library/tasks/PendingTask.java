package tasks;

import com.google.android.gms.tasks.Task;

// Stands in for shrunk library code (play-services-tasks Task implementation) that unused cases of
// app.dispatch.DispatchRunnable name.
public abstract class PendingTask extends Task {
    public boolean canceled;
    public ListenerQueue listenerQueue;

    public void setCanceled() {
    }

    public void setResult(Object result) {
    }

    public void setException(Exception exception) {
    }

    public void addSuccessListener(Object executor, Object listener) {
    }

    public void flushListeners() {
    }
}
