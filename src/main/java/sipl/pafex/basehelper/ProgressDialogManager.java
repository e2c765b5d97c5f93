/*
 * Builds the wait dialog entirely in code: a spinner beside "Please wait..." with no title bar.
 * The singleton holds no state. Each call makes a new Dialog bound to the given context, which has
 * to be able to show a window, so screens pass themselves.
 */
package sipl.pafex.basehelper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the "please wait" dialog that screens show while a request runs.
 */
public class ProgressDialogManager {

    private static ProgressDialogManager mInstance;

    private ProgressDialogManager() {
    }

    public static synchronized ProgressDialogManager getInstance() {
        // Created lazily; synchronized, so concurrent first calls all get one instance.
        if (mInstance == null) {
            mInstance = new ProgressDialogManager();
        }
        return mInstance;
    }

    /**
     * Returns a new dialog for the given screen, not yet shown. The caller shows and dismisses it.
     */
    public Dialog progressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp in pixels; on a screen of density 2.0 this is 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText("Please wait...");
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        dialog.setContentView(layout);
        // Outside touches do not close the dialog, but Back still can, since the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
