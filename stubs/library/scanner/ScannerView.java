package scanner;

import camera.CameraHolder;
import camera.PreviewController;

// Stands in for shrunk library code (dm7 ZXingScannerView) that unused cases of app.dispatch.DispatchRunnable name.
public class ScannerView {
    public ScanResultHandler resultHandler;
    public PreviewController preview;

    public void setupCameraPreview(CameraHolder camera) {
    }
}
