package camera;

import android.hardware.Camera;

// Stands in for shrunk library code (dm7 CameraWrapper) that an unused case of app.dispatch.DispatchRunnable names.
public class CameraHolder {
    public CameraHolder(Camera camera, int cameraId) {
    }
}
