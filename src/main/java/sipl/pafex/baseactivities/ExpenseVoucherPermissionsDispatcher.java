/*
 * Runs ExpenseVoucher's image capture only once camera and external-storage write access are both
 * held. captureImageWithPermissionCheck either calls captureImage at once, hands a request object
 * to the activity's rationale screen, or asks the system directly. The activity must pass its
 * permission result into onRequestPermissionsResult, which completes the same decision after the
 * user answers.
 */
package sipl.pafex.baseactivities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ExpenseVoucherPermissionsDispatcher {
  /**
   * Request code 2 links the system callback to this flow; any other code falls through to the
   * default branch and is ignored.
   */
  private static final int REQUEST_CAPTUREIMAGE = 2;

  private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ExpenseVoucherPermissionsDispatcher() {
  }

  static void captureImageWithPermissionCheck(@NonNull ExpenseVoucher target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
      target.captureImage();
    } else {
      // Reached only when at least one of the two permissions is missing.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
        target.showRationaleForCamera(new ExpenseVoucherCaptureImagePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ExpenseVoucher target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAPTUREIMAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.captureImage();
      } else {
        // After a denial, if the system would no longer show a rationale, the user chose
        // never-ask-again, so that screen is used instead of the plain denial.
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

  private static final class ExpenseVoucherCaptureImagePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed activity alive; proceed
     * and cancel then do nothing.
     */
    private final WeakReference<ExpenseVoucher> weakTarget;

    private ExpenseVoucherCaptureImagePermissionRequest(ExpenseVoucher target) {
      this.weakTarget = new WeakReference<ExpenseVoucher>(target);
    }

    @Override
    public void proceed() {
      ExpenseVoucher target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
    }

    @Override
    public void cancel() {
      ExpenseVoucher target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
