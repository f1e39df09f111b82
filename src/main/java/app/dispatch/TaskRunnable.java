/*
 * Companion Runnable to DispatchRunnable that carries an int instead of a second object. run()
 * switches on kind and hands attempts to the holder as a font failure reason, an init state, a
 * scroll position, a state value, a camera id or a suspension cause. In kind 4 the runnable
 * reposts itself every four seconds, counting ticks in attempts. In kind 5 it opens a camera off
 * the main thread and posts a DispatchRunnable of kind 16 to finish on the main looper.
 */
package app.dispatch;

import recycler.ScrollLayoutManager;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.emoji2.text.EmojiCompat.InitCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.CalendarFragment;

import app.ble.SessionManager;
import app.screens.MonitoringFragment;
import app.util.CommandUtil;
import logging.Logger;

import androidx.core.util.Preconditions;
import fontloading.FontCallbackHolder;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import handlers.StateHandler;
import googleapi.ApiConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of several small deferred actions, selected by {@code kind}, with an object and an
 * int argument.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object holder;
    /**
     * Not final because kind 4 increments it on each run to count polling ticks.
     */
    public int attempts;

    public TaskRunnable(final Object host, final int attempts, final int type) {
        this.kind = type;
        holder = host;
        this.attempts = attempts;
    }

    public TaskRunnable(final MonitoringFragment fragment) {
        this.kind = 4;
        holder = fragment;
        attempts = 0;
    }

    /**
     * The list is copied, so later changes to the caller's list do not change which callbacks run;
     * the throwable is not stored.
     */
    public TaskRunnable(final List<InitCallback> initCallbacks, final int loadState,
            final Throwable throwable) {
        kind = 1;
        Preconditions.checkNotNull(initCallbacks, "initCallbacks cannot be null");
        this.holder = new ArrayList<>(initCallbacks);
        this.attempts = loadState;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            final FontCallback fontCallback = (FontCallback) ((FontCallbackHolder) holder).callback;
            if (fontCallback != null) {
                fontCallback.onFontRetrievalFailed(attempts);
            }
            break;
        case 1:
            final List<InitCallback> initQueue = (List<InitCallback>) holder;
            final int size = initQueue.size();
            // onInitialized() is called on the callbacks only when attempts is 1.
            if (attempts != 1) {
                for (int position = 0; position < size; ++position) {
                    initQueue.get(position).getClass();
                }
                break;
            }
            for (int position = 0; position < size; ++position) {
                initQueue.get(position).onInitialized();
            }
            break;
        case 2:
            final RecyclerView recyclerView = ((CalendarFragment) holder).recyclerView;
            // Scrolling is skipped while layout is suppressed; attempts serves as the target
            // adapter position.
            if (!recyclerView.isLayoutSuppressed()) {
                final ScrollLayoutManager layoutManager = (ScrollLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                }
                else {
                    layoutManager.smoothScrollToPosition(recyclerView, attempts);
                }
            }
            break;
        case 3:
            ((StateHandler) holder).onStateChanged(attempts);
            break;
        case 4:
            final MonitoringFragment fragment = (MonitoringFragment) holder;
            try {
                if (fragment.handler != null) {
                    Logger.log(">>>>>>>> HANDLER");
                    // A command is sent only when the queue is empty, but the tick still counts.
                    // Ticks 0, 15, 30 and so on build command 75; all other ticks build command
                    // 103.
                    if (SessionManager.getInstance().commandQueue.size() == 0) {
                        if (attempts % 15 == 0) {
                            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(75));
                        }
                        else {
                            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(103));
                        }
                    }
                    attempts++;
                    // Reposting itself keeps polling for as long as the fragment's handler is set.
                    // A null handler ends the loop, and so does an exception, since it skips this
                    // repost and is only logged.
                    fragment.handler.postDelayed(this, 4000L);
                }
            }
            catch (Exception e) {
                Logger.log(new StringBuilder("[DSMonitoring] [AutoRefresh] ").append(e.getMessage()).toString());
            }
            break;
        case 5:
            // The camera is opened on this thread; the preview is set up on the main thread
            Camera cameraOpen = null;
            try {
                // Any open failure leaves the camera null, which DispatchRunnable kind 16 passes
                // on as a null holder.
                cameraOpen = ((attempts == -1) ? Camera.open() : Camera.open(attempts));
            }
            catch (Exception ex) {}
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, cameraOpen, 16, false));
            break;
        case 6:
            final ApiConnection connection = (ApiConnection) holder;
            connection.onSuspended(attempts);
            break;
        // Any kind outside 0 to 6 treats holder itself as the FontCallback instead of reading it
        // from a FontCallbackHolder as kind 0 does.
        default:
            ((FontCallback) holder).onFontRetrievalFailed(attempts);
            break;
        }
    }
}
