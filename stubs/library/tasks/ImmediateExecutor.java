package tasks;

// Stands in for shrunk library code (play-services-tasks immediate executor) that unused cases of
// app.dispatch.DispatchRunnable name.
public class ImmediateExecutor {
}
