package tasks;

// Stands in for shrunk library code (play-services-tasks OnSuccessListener) that unused cases of app.dispatch.DispatchRunnable
// name.
public interface SuccessListener {
    void onSuccess(Object result);
}
