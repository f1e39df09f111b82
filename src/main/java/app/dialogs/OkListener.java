package app.dialogs;

// Another name the code gives the dialog callback DialogClickListener.
public class OkListener extends DialogClickListener {

    public OkListener(int id) {
        super(id);
    }
}
