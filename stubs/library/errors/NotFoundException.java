package errors;

// Stands in for shrunk library code (ZXing NotFoundException) that the unused detector code in app.menu.ActionHandler names.
public class NotFoundException extends Exception {
    public static final NotFoundException INSTANCE = new NotFoundException();
}
