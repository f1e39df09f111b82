/*
 * Bundles a deferred action as a Runnable so it can be posted to a handler or executor: a
 * constructor stores an int kind plus two objects, and run() switches on kind, casting payload and
 * target to the types that branch expects. The branches cover several jobs: font delivery, task
 * continuations and listener calls on PendingTask, Callable completion, text-watcher removal,
 * Bluetooth device reports, messenger IPC binding and request timeouts, camera preview setup, scan
 * result delivery, API service connection results and activity recreation steps. TaskRunnable's
 * camera branch posts kind 16 back to the main thread with itself as payload.
 */
package app.dispatch;

import app.messaging.PhoneCallFragment;



import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import tasks.ContinuationRunner;
import com.google.android.gms.tasks.OnFailureListener;
import tasks.ImmediateExecutor;
import tasks.ListenerQueue;
import tasks.ListenerRunner;
import tasks.PendingTask;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import tasks.TaskExecutorHolder;
import com.google.android.gms.tasks.SuccessContinuation;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.core.util.Consumer;

import com.google.android.material.behavior.SwipeDismissBehavior;

import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;

import app.scan.DeviceScanCallback;

import com.google.zxing.Result;
import fontloading.FontCallbackHolder;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import endicon.DelegateHolder;
import endicon.DropdownDelegate;
import endicon.DropdownWatcher;
import endicon.TextDelegate;
import endicon.ToggleDelegate;
import ipc.ConnectionTask;
import ipc.IpcConnection;
import ipc.IpcRequest;
import binder.IpcMessenger;
import camera.CameraHolder;
import camera.CameraOpenThread;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler;
import scanner.ScannerView;
import googleapi.ApiConnection;
import googleapi.ServiceConnectionHandler;
import com.google.android.gms.common.ConnectionResult;
import apiclient.ApiClient;
import com.google.android.gms.common.internal.IAccountAccessor;
import recreate.RecreationCallbacks;
import recreate.RecreationHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs one of several small deferred actions, selected by {@code kind}, with a payload and a
 * target object.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(). Each value fixes the runtime types payload and target must
     * have, and a mismatch shows up as a ClassCastException only when run() executes.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Mind the argument order: receiver becomes target and argument becomes payload, the reverse
     * of the four-argument constructor below.
     */
    public DispatchRunnable(final Object receiver, final Object argument, final int kind) {
        this.kind = kind;
        target = receiver;
        payload = argument;
    }

    /**
     * The boolean only tells this overload apart from the three-argument one; here the first
     * argument goes to payload and the second to target.
     */
    public DispatchRunnable(final Object argument, final Object receiver, final int kind,
            final boolean unused) {
        this.kind = kind;
        payload = argument;
        target = receiver;
    }

    /**
     * Fixes kind 13, so run() reports the device to the callback's host; the int only tells the
     * overload apart.
     */
    public DispatchRunnable(final DeviceScanCallback callback, final BluetoothDevice device,
            final int unused) {
        this.kind = 13;
        payload = callback;
        target = device;
    }

    /**
     * Fixes kind 8 with the behavior as payload and the view as target; the boolean only tells the
     * overload apart.
     */
    public DispatchRunnable(final SwipeDismissBehavior<?> behavior, final View view, final boolean unused) {
        this.kind = 8;
        payload = behavior;
        target = view;
    }

    @Override
    public final void run() {
        switch (kind) {
        // Font loaded: the holder may have no callback set, in which case the typeface is dropped.
        case 0:
            final FontCallback fontCallback = (FontCallback) ((FontCallbackHolder) target).callback;
            if (fontCallback != null) {
                fontCallback.onFontRetrieved((Typeface) payload);
            }
            break;
        case 1:
            ((Consumer) target).accept(payload);
            break;
        // Continuation on a finished task: a canceled source cancels the result task without
        // calling the continuation at all; otherwise the continuation's return value, or the
        // exception it throws, settles the result task.
        case 2:
            if (((PendingTask) target).canceled) {
                ((ContinuationRunner) payload).resultTask.setCanceled();
            }
            else {
                final Object result;
                try {
                    result = ((ContinuationRunner) payload).continuation.then((PendingTask) target);
                }
                catch (RuntimeExecutionException ee) {
                    // The cause is unwrapped when it is an Exception, so the result task fails
                    // with the underlying error; the wrapper itself is stored only when the cause
                    // is null or an Error.
                    if (ee.getCause() instanceof Exception) {
                        ((ContinuationRunner) payload).resultTask.setException((Exception) ee.getCause());
                    }
                    else {
                        ((ContinuationRunner) payload).resultTask.setException(ee);
                    }
                    // Returning here keeps setResult below from running on a task that was just
                    // failed.
                    return;
                }
                catch (Exception e) {
                    ((ContinuationRunner) payload).resultTask.setException(e);
                    return;
                }
                ((ContinuationRunner) payload).resultTask.setResult(result);
            }
            break;
        // Continuation that returns a further task: this call does not settle the result task; the
        // runner's listeners registered on the returned task do that later.
        case 3:
            final ContinuationRunner continuationRunner = (ContinuationRunner) payload;
            PendingTask returnedTask;
            try {
                returnedTask = (PendingTask) continuationRunner.continuation.then((PendingTask) target);
            }
            catch (RuntimeExecutionException ee) {
                if (ee.getCause() instanceof Exception) {
                    continuationRunner.resultTask.setException((Exception) ee.getCause());
                }
                else {
                    continuationRunner.resultTask.setException(ee);
                }
                return;
            }
            catch (Exception e) {
                continuationRunner.resultTask.setException(e);
                return;
            }
            // A null task cannot be listened to, so it is reported as a failure through the runner
            // rather than as a result.
            if (returnedTask == null) {
                continuationRunner.onFailure(new NullPointerException("Continuation returned null"));
                return;
            }
            // Register the runner for success, failure and cancellation of the returned task
            final ImmediateExecutor executor = TaskExecutorHolder.immediateExecutor;
            returnedTask.addSuccessListener(executor, continuationRunner);
            final ListenerRunner failureRunner = new ListenerRunner(executor, (OnFailureListener) continuationRunner);
            final ListenerQueue queue = returnedTask.listenerQueue;
            queue.add(failureRunner);
            returnedTask.flushListeners();
            queue.add(new ListenerRunner(executor, (OnCanceledListener) continuationRunner));
            returnedTask.flushListeners();
            break;
        // Complete listener: invoked while holding the runner's delegate lock, the same lock case
        // 5 takes.
        case 4:
            synchronized (((ListenerRunner) payload).delegate) {
                ((OnCompleteListener) ((ListenerRunner) payload).listener).onComplete((PendingTask) target);
            }
            break;
        // The listener is read and null-checked while holding the delegate's lock; a null listener
        // means the result is not delivered.
        case 5:
            synchronized (((ListenerRunner) payload).delegate) {
                final OnSuccessListener listener = (OnSuccessListener) ((ListenerRunner) payload).listener;
                if (listener != null) {
                    listener.onSuccess(((PendingTask) target).getResult());
                }
            }
            break;
        // Success continuation: the delegate is a SuccessContinuation fed with the source task's
        // result. Unlike case 3, a CancellationException cancels instead of failing, and every
        // outcome goes through the runner's onFailure or onCanceled instead of setting a result
        // task directly.
        case 6:
            final ListenerRunner successRunner = (ListenerRunner) payload;
            PendingTask returnedTask2;
            try {
                returnedTask2 = (PendingTask) ((SuccessContinuation) successRunner.delegate).then(((PendingTask) target).getResult());
            }
            catch (RuntimeExecutionException ee) {
                if (ee.getCause() instanceof Exception) {
                    successRunner.onFailure((Exception) ee.getCause());
                }
                else {
                    successRunner.onFailure(ee);
                }
                return;
            }
            catch (CancellationException ce) {
                successRunner.onCanceled();
                return;
            }
            catch (Exception e) {
                successRunner.onFailure(e);
                return;
            }
            if (returnedTask2 == null) {
                successRunner.onFailure(new NullPointerException("Continuation returned null"));
                return;
            }
            // Register the runner for success, failure and cancellation of the returned task
            final ImmediateExecutor executor2 = TaskExecutorHolder.immediateExecutor;
            returnedTask2.addSuccessListener(executor2, successRunner);
            final ListenerRunner failureRunner2 = new ListenerRunner(executor2, (OnFailureListener) successRunner);
            final ListenerQueue queue2 = returnedTask2.listenerQueue;
            queue2.add(failureRunner2);
            returnedTask2.flushListeners();
            queue2.add(new ListenerRunner(executor2, (OnCanceledListener) successRunner));
            returnedTask2.flushListeners();
            break;
        // Runs the Callable and stores its value on the task. An Exception is stored as it is,
        // while any other Throwable, such as an Error, is wrapped in a RuntimeException so it can
        // still be passed to setException.
        case 7:
            final PendingTask sourceTask = (PendingTask) target;
            try {
                sourceTask.setResult(((Callable<Object>) payload).call());
            }
            catch (Exception e2) {
                sourceTask.setException(e2);
            }
            catch (Throwable e3) {
                sourceTask.setException(new RuntimeException(e3));
            }
            break;
        case 8:
            final SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) payload;
            break;
        // Cases 9, 11 and 12 each detach from the target field the watcher held by the delegate
        // inside DelegateHolder; only this case also refreshes the delegate afterwards.
        case 9:
            final DelegateHolder delegateHolder = (DelegateHolder) payload;
            ((EditText) target).removeTextChangedListener(((TextDelegate) delegateHolder.delegate).textWatcher);
            ((TextDelegate) delegateHolder.delegate).refresh(true);
            break;
        // The delegate is told the popup state before its popupShowing field is updated, so inside
        // onPopupShowingChanged the field still holds the previous state.
        case 10:
            final DropdownWatcher dropdownWatcher = (DropdownWatcher) payload;
            final boolean showing = ((AutoCompleteTextView) target).isPopupShowing();
            ((DropdownDelegate) dropdownWatcher.delegate).onPopupShowingChanged(showing);
            ((DropdownDelegate) dropdownWatcher.delegate).popupShowing = showing;
            break;
        case 11:
            ((AutoCompleteTextView) target).removeTextChangedListener(((DropdownDelegate) ((DelegateHolder) payload).delegate).textWatcher);
            break;
        case 12:
            ((EditText) target).removeTextChangedListener(((ToggleDelegate) ((DelegateHolder) payload).delegate).textWatcher);
            break;
        case 13:
            ((DeviceScanCallback) payload).host.onDeviceFound((BluetoothDevice) target);
            break;
        // Service bound: everything runs under the connection's lock. A null binder fails the
        // connection. Otherwise a messenger is built, state is set to 2 and a ConnectionTask is
        // queued on the client's executor. Building the messenger can throw RemoteException, which
        // also fails the connection before state changes.
        case 14:
            IpcConnection ipcConnection = (IpcConnection) target;
            final IBinder service = (IBinder) payload;
            synchronized (ipcConnection) {
                if (service == null) {
                    ipcConnection.fail("Null service connection");
                    return;
                }
                try {
                    ipcConnection.messenger = new IpcMessenger(service);
                    ipcConnection.state = 2;
                    ((ScheduledExecutorService) ipcConnection.client.executor).execute(new ConnectionTask(ipcConnection, 1));
                }
                catch (RemoteException e4) {
                    ipcConnection.fail(e4.getMessage());
                }
            }
            break;
        // Request timeout: the id is looked up under the lock, so a request already answered and
        // removed is skipped silently. Only a still-pending request is logged, removed, failed and
        // followed by unbindIfIdle.
        case 15:
            ipcConnection = (IpcConnection) target;
            final int requestId = ((IpcRequest) payload).requestId;
            synchronized (ipcConnection) {
                final IpcRequest request = (IpcRequest) ipcConnection.requests.get(requestId);
                if (request != null) {
                    Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(requestId).toString());
                    ipcConnection.requests.remove(requestId);
                    request.fail(new PhoneCallFragment("Timed out waiting for response", (Throwable) null));
                    ipcConnection.unbindIfIdle();
                }
            }
            break;
        // Runs on the main thread after TaskRunnable kind 5 opened the camera. Payload is that
        // TaskRunnable, whose attempts holds the camera id (-1 meaning Camera.open()) and is
        // passed to CameraHolder. A null camera from a failed open reaches setupCameraPreview as
        // null.
        case 16:
            final Camera camera = (Camera) target;
            ((CameraOpenThread) ((TaskRunnable) payload).holder).scannerView.setupCameraPreview(camera != null ? new CameraHolder(camera, ((TaskRunnable) payload).attempts) : null);
            break;
        // Scan result: the handler is cleared before delivery, so this branch hands at most one
        // result to a given handler setting. The preview is stopped before handleResult runs.
        case 17:
            final ScannerView scannerView = (ScannerView) payload;
            final ResultHandler resultHandler = scannerView.resultHandler;
            scannerView.resultHandler = null;
            final CameraPreview preview = scannerView.preview;
            if (preview != null) {
                preview.stopCameraPreview();
            }

            if (resultHandler != null) {
                final SimpleScannerActivity activity = (SimpleScannerActivity) resultHandler;
                activity.handleResult((Result) target);
            }

            break;
        // API connection result: nothing happens if no connection is registered for apiKey any
        // more. On success, clients that require sign-in fetch the remote service only when an
        // account accessor is present. Other clients fetch it with no accessor and their required
        // scopes, and a SecurityException there disconnects the client and reports a failed
        // ConnectionResult.
        case 18:
            final ServiceConnectionHandler connectionHandler = (ServiceConnectionHandler) payload;
            final ApiConnection apiConnection = (ApiConnection)
                    connectionHandler.manager.connections.get(connectionHandler.apiKey);
            if (apiConnection != null) {
                final ConnectionResult status = (ConnectionResult) target;
                if (status.getErrorCode() == ConnectionResult.SUCCESS) {
                    connectionHandler.serviceReady = true;
                    final ApiClient client = connectionHandler.client;
                    if (client.requiresSignIn()) {
                        if (connectionHandler.serviceReady) {
                            final IAccountAccessor accountAccessor = connectionHandler.accountAccessor;
                            if (accountAccessor != null) {
                                client.getRemoteService(accountAccessor, connectionHandler.scopes);
                            }
                        }
                    }
                    else {
                        try {
                            client.getRemoteService(null, client.getRequiredScopes());
                        }
                        catch (SecurityException ee2) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", ee2);
                            client.disconnect("Failed to get service from broker.");
                            apiConnection.onConnectionFailed(new ConnectionResult(10), null);
                        }
                    }
                }
                else {
                    // Any nonzero status is passed on unchanged.
                    apiConnection.onConnectionFailed(status, null);
                }
            }
            break;
        case 19:
            ((RecreationCallbacks) target).recreatingToken = payload;
            break;
        case 20:
            ((Application) target).unregisterActivityLifecycleCallbacks((RecreationCallbacks) payload);
            break;
        // Invokes RecreationHelper's stop method by reflection on target, preferring the variant
        // that takes a reason string. Payload is the first argument, followed by false.
        case 21:
            try {
                if (RecreationHelper.performStopWithReason != null) {
                    RecreationHelper.performStopWithReason.invoke(target, new Object[] { payload, false, "AppCompat recreation" });
                }
                else {
                    RecreationHelper.performStop.invoke(target, new Object[] { payload, false });
                }
            }
            catch (RuntimeException ex) {
                // Only a plain "Unable to stop" RuntimeException is passed on; others are ignored
                if (ex.getClass() == RuntimeException.class && ex.getMessage() != null && ex.getMessage().startsWith("Unable to stop")) {
                    throw ex;
                }
            }
            catch (Throwable t2) {
                // Reflection errors land here and are only logged. An InvocationTargetException
                // wrapping an "Unable to stop" error is also just logged, because it is not a
                // plain RuntimeException.
                Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t2);
            }
            break;
        // Any kind outside 0 to 21 lands here and treats target itself as the FontCallback, unlike
        // kind 0, which reads it from a FontCallbackHolder.
        default:
            ((FontCallback) target).onFontRetrieved((Typeface) payload);
            break;
        }
    }
}
