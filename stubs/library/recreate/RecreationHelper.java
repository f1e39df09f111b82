package recreate;

import java.lang.reflect.Method;

// Stands in for shrunk library code (androidx.core ActivityRecreator) that an unused case of app.dispatch.DispatchRunnable
// names.
public class RecreationHelper {
    public static Method performStopWithReason;
    public static Method performStop;
}
