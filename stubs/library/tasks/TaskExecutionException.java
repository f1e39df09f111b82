package tasks;

// Stands in for shrunk library code (play-services-tasks RuntimeExecutionException) that unused cases of
// app.dispatch.DispatchRunnable name.
public class TaskExecutionException extends RuntimeException {
}
