package tasks;

// Stands in for shrunk library code (play-services-tasks SuccessContinuation) that unused cases of
// app.dispatch.DispatchRunnable name.
public interface TaskSuccessContinuation {
    PendingTask then(Object result) throws Exception;
}
