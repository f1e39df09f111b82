package detector;

// Stands in for shrunk library code (ZXing AlignmentPattern) that the unused detector code in app.menu.ActionHandler names.
public class DetectorResult {
}
