package detector;

// Stands in for shrunk library code (ZXing ResultPoint) that the unused detector code in app.menu.ActionHandler names.
public class ResultPoint {
    public float x;
    public float y;
}
