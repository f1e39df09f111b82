package app.dialogs;

import android.content.DialogInterface;
import android.view.View;

/**
 * The dialogs' button callbacks. With an id alone (6, 7, 8) it is the OK of a message or the yes
 * of a question that only closes the dialog: the dialog is already gone when it runs. With a
 * listener and a dialog (id 1) it is the OK button of a custom dialog: it closes the dialog and
 * runs the listener.
 */
public class DialogClickListener implements ActionListener, View.OnClickListener {
    public final int id;
    public final ActionListener listener;
    public final DialogInterface dialog;

    public DialogClickListener(int id) {
        this(null, null, id);
    }

    public DialogClickListener(ActionListener listener, DialogInterface dialog, int id) {
        this.listener = listener;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void performAction() {
        if (this.listener != null) {
            this.listener.performAction();
        }
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        performAction();
    }
}
