package app.dialogs;

// app.dialogs.ActionListener: what a dialog runs when its OK / yes button is pressed.
public interface ActionListener {
    void performAction();
}
