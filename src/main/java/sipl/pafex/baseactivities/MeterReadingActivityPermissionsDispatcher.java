/*
 * Makes MeterReadingActivity's image capture wait until camera and external-storage write
 * permissions are both held. captureImageWithPermissionCheck calls captureImage immediately, hands
 * a request object to showRationaleForCamera, or asks the system. The activity passes the system's
 * answer into onRequestPermissionsResult, which captures the image or picks the denial or
 * never-ask-again screen.
 */
package sipl.pafex.baseactivities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MeterReadingActivityPermissionsDispatcher {
  /**
   * Request code 5 links the system answer to this flow; any other code reaching
   * onRequestPermissionsResult is ignored.
   */
  private static final int REQUEST_CAPTUREIMAGE = 5;

  private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MeterReadingActivityPermissionsDispatcher() {
  }

  static void captureImageWithPermissionCheck(@NonNull MeterReadingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
      target.captureImage();
    } else {
      // Reached only when one or both permissions are missing.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
        target.showRationaleForCamera(new MeterReadingActivityCaptureImagePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull MeterReadingActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAPTUREIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.captureImage();
      } else {
        // If the system would no longer show a rationale after this denial, the user chose
        // never-ask-again, so showNeverAskForCamera runs instead of showDeniedForCamera.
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

  private static final class MeterReadingActivityCaptureImagePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a destroyed activity in memory; proceed and
     * cancel then do nothing.
     */
    private final WeakReference<MeterReadingActivity> weakTarget;

    private MeterReadingActivityCaptureImagePermissionRequest(MeterReadingActivity target) {
      this.weakTarget = new WeakReference<MeterReadingActivity>(target);
    }

    @Override
    public void proceed() {
      MeterReadingActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
    }

    @Override
    public void cancel() {
      MeterReadingActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling the rationale takes the same path as a denial in the system dialog.
      target.showDeniedForCamera();
    }
  }
}
