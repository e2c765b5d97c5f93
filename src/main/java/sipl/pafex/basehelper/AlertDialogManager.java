package sipl.pafex.basehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Shows the app's message and confirmation dialogs.
 * <p>
 * The constructor only keeps the context, because some screens create this object in a field
 * initializer, before the Activity has a base context. The dialog is built when it is shown.
 */
public class AlertDialogManager {

    private static final String TAG = AlertDialogManager.class.getSimpleName();
    private Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    /**
     * showNegative true gives a confirmation with "Yes" and "No"; false gives a single "OK"
     * information dialog. A null listener means its button only closes the dialog.
     */
    public void showDialog(String title, String message, boolean showNegative,
                           ICustomClickListener positive, ICustomClickListener negative) {
        showDialogWithButtonTitle(showNegative ? "Yes" : "OK", "No", title, message,
                showNegative, positive, negative);
    }

    /**
     * Same as showDialog, with the captions of the two buttons given.
     */
    public void showDialogWithButtonTitle(String positiveText, String negativeText, String title,
                                          String message, boolean showNegative,
                                          final ICustomClickListener positive,
                                          final ICustomClickListener negative) {
        // A dialog needs a live Activity window. The Delivery list fragments create this object
        // in their constructors, where getActivity() is still null, and Volley answers can arrive
        // after the screen has finished; in both cases there is nothing to show the dialog on.
        if (context == null) {
            Log.w(TAG, "No context to show \"" + title + "\" on.");
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.w(TAG, "Screen closed, \"" + title + "\" not shown.");
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Many single-button dialogs navigate or close the app from their button, so Back and
        // outside touches must not get around it. The two-button ones close through "No".
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (positive != null) {
                    positive.onClick();
                }
            }
        });
        if (showNegative) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (negative != null) {
                        negative.onClick();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
