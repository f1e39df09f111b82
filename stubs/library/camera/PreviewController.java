package camera;

// Stands in for shrunk library code (dm7 CameraPreview) that an unused case of app.dispatch.DispatchRunnable names.
public class PreviewController {
    public void stopPreview() {
    }
}
