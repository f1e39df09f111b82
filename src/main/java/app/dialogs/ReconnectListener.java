package app.dialogs;

// Another name the code gives the dialog callback DialogClickListener.
public class ReconnectListener extends DialogClickListener {

    public ReconnectListener(int id) {
        super(id);
    }
}
