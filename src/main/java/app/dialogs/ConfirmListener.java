package app.dialogs;

// Another name the code gives the dialog callback DialogClickListener.
public class ConfirmListener extends DialogClickListener {

    public ConfirmListener(int id) {
        super(id);
    }
}
