package app.screens;

import app.SessionHarness;

/** A TCP session with the stored panel, on its home tab. */
public abstract class TabHarness extends SessionHarness {

    protected DeviceControlFragment home;

    protected void start() {
        storePanel();
        openSession(2);
        awaitCommand(87);
        await("state shown", () -> DeviceControlFragment.lastState != null);
        home = activity.homeFragment;
    }
}
