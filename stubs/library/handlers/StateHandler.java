package handlers;

// Stands in for shrunk library code (a posted state change) that an unused case of app.dispatch.TaskRunnable names.
public interface StateHandler {
    void onStateChanged(int state);
}
