package imaging;

// Stands in for shrunk library code (ZXing BitMatrix) that the unused detector code in app.menu.ActionHandler names.
public class BitMatrix {
    public int width;
    public int height;

    public boolean get(int x, int y) {
        return false;
    }
}
