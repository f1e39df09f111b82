package stubs;

/**
 * Stands in for: nothing itself; starts the two stand-ins for the start command.
 * <p>
 * Usage: java stubs.StandIns [panelPort [cloudPort]] (0 or missing = any free port). The panel is registered on the
 * cloud stand-in under its device id, so get_ip finds it and mob2emb reaches it. Runs until killed.
 */
public final class StandIns {

    public static void main(String[] args) throws Exception {
        PanelStandIn panel = new PanelStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        CloudServerStandIn cloud = new CloudServerStandIn(args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        cloud.addPanel(panel.deviceId, panel);
        System.out.println("panel 127.0.0.1:" + panel.port() + " cloud 127.0.0.1:" + cloud.port() + " id " + panel.deviceId);
        Thread.currentThread().join();
    }
}
