package scanner;

// Stands in for shrunk library code (dm7 ZXingScannerView.ResultHandler) that an unused case of app.dispatch.DispatchRunnable
// names.
public interface ScanResultHandler {
}
