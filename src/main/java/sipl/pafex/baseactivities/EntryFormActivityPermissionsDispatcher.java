/*
 * Runs camera capture on EntryFormActivity through a runtime check for camera and storage
 * permissions. captureImageWithPermissionCheck calls captureImage when both are granted, otherwise
 * it shows a rationale or asks the system directly. The activity must forward its permission
 * results to onRequestPermissionsResult, which reacts only to request code 1 and then captures, or
 * reports a denial or a "never ask again" refusal.
 */
package sipl.pafex.baseactivities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryFormActivityPermissionsDispatcher {

    private static final int REQUEST_CAPTUREIMAGE = 1;

    private static final String[] PERMISSION_CAPTUREIMAGE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private EntryFormActivityPermissionsDispatcher() {
    }

    /**
     * Three outcomes: capture now, show the rationale with a request object the user can proceed
     * or cancel, or request the permissions directly.
     */
    static void captureImageWithPermissionCheck(EntryFormActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            target.showRationaleForCamera(new EntryFormActivityCaptureImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }
    }


    static void onRequestPermissionsResult(EntryFormActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAPTUREIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.captureImage();
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again, so the activity shows its permanent-denial message.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep it alive; proceed and cancel
     * do nothing once it has been collected.
     */
    private static final class EntryFormActivityCaptureImagePermissionRequest implements PermissionRequest {

        private final WeakReference<EntryFormActivity> weakTarget;

        private EntryFormActivityCaptureImagePermissionRequest(EntryFormActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            EntryFormActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }

        @Override
        public void cancel() {
            EntryFormActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
