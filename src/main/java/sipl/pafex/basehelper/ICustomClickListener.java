package sipl.pafex.basehelper;

/**
 * Button callback of the dialogs shown by AlertDialogManager.
 */
public interface ICustomClickListener {
    void onClick();
}
