package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.core.AppSettings;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.R;
import stubs.PanelStandIn;

/**
 * The start command (README): launches an activity the way the host does (the launcher, LoginActivity, unless
 * -Dstart.activity names another), lets it settle, writes target/screen.png and prints the texts that show.
 * ControlActivity is started with a saved panel that is the panel stand-in, reached over TCP; -Dstart.click then
 * opens a screen of the session, for example remote_control,btnLogSettings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "LoginActivity");
        Class<?> type = Class.forName("hs102.desi.com.hs102_remotecontrol.UserInterface." + name + "." + name);
        PanelStandIn panel = null;
        if (name.equals("ControlActivity")) {
            // A session needs a saved panel: the panel stand-in on 127.0.0.1, reached over TCP
            panel = new PanelStandIn(0).start();
            panel.users.put("U1", new String[]{"P1", "01", "1", "03"});
            DatabaseManager.context = RuntimeEnvironment.getApplication();
            DatabaseManager.getInstance().addAlarm("Ev", panel.deviceId, "AA:BB:CC:DD:EE:01", panel.devicePassword,
                    "U1", "P1", "0", "SALON");
            DatabaseManager.getInstance().updateRemoteAddress(panel.deviceId, "127.0.0.1", String.valueOf(panel.port()));
            AppSettings.select(new AppSettings("AA:BB:CC:DD:EE:01", panel.deviceId, 2, null));
        }
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
        settle();
        // -Dstart.click=a,b,... taps the views (or bottom navigation items) with these ids, in turn, as a user would
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (!id.isEmpty()) {
                int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
                View view = activity.findViewById(viewId);
                if (view != null) {
                    view.performClick();
                } else {
                    ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(viewId);
                }
                settle();
            }
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + "; screen written to target/screen.png; texts shown:");
        printTexts(root);
        if (panel != null) {
            System.out.println("Commands the panel received: " + panel.commands());
            panel.close();
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
