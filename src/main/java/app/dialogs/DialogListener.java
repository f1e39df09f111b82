package app.dialogs;

// Another name the code gives the dialog callback DialogClickListener.
public class DialogListener extends DialogClickListener {

    public DialogListener(int id) {
        super(id);
    }
}
