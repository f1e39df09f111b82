package scanner;

import camera.CameraHolder;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler;

// Stands in for shrunk library code (dm7 ZXingScannerView, whose handler and preview are private) that unused cases of
// app.dispatch.DispatchRunnable name.
public class ScannerView {
    public ResultHandler resultHandler;
    public CameraPreview preview;

    public void setupCameraPreview(CameraHolder camera) {
    }
}
