package camera;

import scanner.ScannerView;

// Stands in for shrunk library code (dm7 CameraHandlerThread) that an unused case of app.dispatch.DispatchRunnable names.
public class CameraOpenThread {
    public ScannerView scannerView;
}
