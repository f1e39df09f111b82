package hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity;

import app.barcode.BarcodeReader;
import app.barcode.DecodeHint;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

import app.menu.AppContext;

import hs102.desi.com.hs102_remotecontrol.R;

import java.util.EnumMap;

import app.screens.FragmentRecord;

import app.camera.CameraThread;
import app.camera.CameraView;
import app.camera.PreviewController;
import app.camera.ViewFinderView;

import app.scanner.ResultHandler;
import app.scanner.ScannerView;

import app.dispatch.TaskRunnable;

public class SimpleScannerActivity extends AppContext implements ResultHandler {
    public ScannerView scannerView;
    public static FragmentRecord scanHandler;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_simple_scanner);
        ViewGroup contentFrame = findViewById(R.id.content_frame);

        // Programmatically initialize the scanner view
        ScannerView view = new ScannerView(this);
        view.autoFocusEnabled = true;
        view.scaleToFill = true;
        view.laserEnabled = true;
        view.laserColor = view.getResources().getColor(2131100290);
        view.borderColor = view.getResources().getColor(2131100289);
        view.maskColor = view.getResources().getColor(2131100291);
        view.borderStrokeWidth = view.getResources().getInteger(2131361848);
        view.borderLineLength = view.getResources().getInteger(2131361847);
        view.borderCornerRounded = false;
        view.borderCornerRadius = 0;
        view.squareViewFinder = false;
        view.aspectTolerance = 0.1F;

        // Build the view finder drawn over the camera preview
        Context context = view.getContext();
        ViewFinderView viewFinder = new ViewFinderView(context);
        int laserColor = viewFinder.getResources().getColor(2131100290);
        int maskColor = viewFinder.getResources().getColor(2131100291);
        int borderColor = viewFinder.getResources().getColor(2131100289);
        int borderWidth = viewFinder.getResources().getInteger(2131361848);
        int borderLength = viewFinder.getResources().getInteger(2131361847);
        viewFinder.scannerAlpha = 0;
        (viewFinder.laserPaint = new Paint()).setColor(laserColor);
        viewFinder.laserPaint.setStyle(Paint.Style.FILL);
        (viewFinder.finderMaskPaint = new Paint()).setColor(maskColor);
        (viewFinder.borderPaint = new Paint()).setColor(borderColor);
        viewFinder.borderPaint.setStyle(Paint.Style.STROKE);
        viewFinder.borderPaint.setStrokeWidth(borderWidth);
        viewFinder.borderPaint.setAntiAlias(true);
        viewFinder.borderLineLength = borderLength;
        // These setters apply the scanner view's values, read from the same resource ids as above,
        // so the results match.
        viewFinder.setBorderColor(view.borderColor);
        viewFinder.setLaserColor(view.laserColor);
        viewFinder.setLaserEnabled(view.laserEnabled);
        viewFinder.setBorderStrokeWidth(view.borderStrokeWidth);
        viewFinder.setBorderLineLength(view.borderLineLength);
        viewFinder.setMaskColor(view.maskColor);
        viewFinder.setBorderCornerRounded(view.borderCornerRounded);
        viewFinder.setBorderCornerRadius(view.borderCornerRadius);
        viewFinder.setSquareViewFinder(view.squareViewFinder);
        viewFinder.setViewFinderOffset(0);
        view.viewFinderView = viewFinder;

        EnumMap<DecodeHint, Object> hints = new EnumMap<>(DecodeHint.class);
        // Only the formats returned by getFormats() are decoded.
        hints.put(DecodeHint.POSSIBLE_FORMATS, view.getFormats());
        (view.barcodeReader = new BarcodeReader()).setHints(hints);

        scannerView = view;
        contentFrame.addView(view);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stop the preview and release the camera
        CameraView view = scannerView;
        // The preview is stopped and the controller's references cleared before camera.release().
        // A released camera must not be used by the preview.
        if (view.cameraWrapper != null) {
            view.cameraPreview.stopCameraPreview();
            PreviewController preview = view.cameraPreview;
            preview.cameraWrapper = null;
            preview.autoFocusHandler = null;
            view.cameraWrapper.camera.release();
            view.cameraWrapper = null;
        }
        // The thread is quit even when no camera was open, so onResume always starts a fresh one.
        HandlerThread cameraThread = view.cameraThread;
        if (cameraThread != null) {
            cameraThread.quit();
            view.cameraThread = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        scannerView.setResultHandler(this);
        CameraView view = scannerView;

        // Pick the first back-facing camera, otherwise the last one found
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        // cameraId takes every index until a back-facing camera is found. With no back camera the
        // last index is kept, and with zero cameras -1 is passed on.
        for (int index = 0; index < numberOfCameras; index++) {
            cameraId = index;
            Camera.getCameraInfo(index, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        // A thread is created only when none exists. onPause quits it and clears the field, so
        // each resume gets a new thread.
        if (view.cameraThread == null) {
            CameraThread thread = new CameraThread("CameraHandlerThread");
            thread.scannerView = view;
            thread.start();
            view.cameraThread = thread;
        }
        HandlerThread cameraThread = view.cameraThread;
        // Camera opening is posted to the camera thread's looper so it does not run on the UI
        // thread.
        new Handler(cameraThread.getLooper()).post(new TaskRunnable(cameraThread, cameraId, 5));
    }
}
