package tasks;

// Stands in for shrunk library code (play-services-tasks OnFailureListener) that unused cases of app.dispatch.DispatchRunnable
// name.
public interface FailureListener {
}
