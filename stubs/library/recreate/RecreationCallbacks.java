package recreate;

import android.app.Application;

// Stands in for shrunk library code (androidx.core ActivityRecreator's lifecycle callbacks) that unused cases of
// app.dispatch.DispatchRunnable name.
public abstract class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object recreatingToken;
}
