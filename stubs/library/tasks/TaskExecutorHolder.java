package tasks;

// Stands in for shrunk library code (play-services-tasks TaskExecutors) that unused cases of app.dispatch.DispatchRunnable
// name.
public class TaskExecutorHolder {
    public static ImmediateExecutor immediateExecutor;
}
