package app.dialogs;

// Another name the code gives the dialog callback DialogClickListener.
public class DialogCallback extends DialogClickListener {

    public DialogCallback(int id) {
        super(id);
    }
}
