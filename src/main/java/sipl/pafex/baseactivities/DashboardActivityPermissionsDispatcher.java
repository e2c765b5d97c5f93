/*
 * Drives the dashboard's phone-permission flow. The check runs callPhone at once when both
 * permissions are held, shows the rationale when the system advises it, and otherwise requests
 * them under code 0. The activity forwards the results here, where a grant runs callPhone, and a
 * refusal picks never-ask-again or denied by whether a rationale would still be shown. The
 * rationale receives a request object that holds the activity only weakly.
 */
package sipl.pafex.baseactivities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DashboardActivityPermissionsDispatcher {
  /**
   * Matched against the code the activity forwards from onRequestPermissionsResult; results with
   * other codes are ignored.
   */
  private static final int REQUEST_CALLPHONE = 0;

  private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};

  private DashboardActivityPermissionsDispatcher() {
  }

  static void callPhoneWithPermissionCheck(@NonNull DashboardActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
        target.callPhoneOnShowRationale(new DashboardActivityCallPhonePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull DashboardActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.callPhone();
      } else {
          // After a refusal, a false rationale flag means the user chose not to be asked again, so
          // the settings dialog is offered instead of the plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
          target.callPhoneOnNeverAskAgain();
          }  else {
            target.callPhoneOnPermissionDenied();
          }
      }
      break;
      default:
      break;
    }
  }

  private static final class DashboardActivityCallPhonePermissionRequest implements PermissionRequest {
    /**
     * Weak so a pending rationale dialog does not keep a destroyed activity alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<DashboardActivity> weakTarget;

    private DashboardActivityCallPhonePermissionRequest(DashboardActivity target) {
      this.weakTarget = new WeakReference<DashboardActivity>(target);
    }

    @Override
    public void proceed() {
      DashboardActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel() {
      DashboardActivity target = weakTarget.get();
      if (target == null) return;
      target.callPhoneOnPermissionDenied();
    }
  }
}
