/*
 * Runs the location permission flow for SplashScreenActivity: it checks both location permissions,
 * then either shows a rationale or requests them, and maps the result back onto the activity's
 * annotated methods. Request and result are linked by one request code, so the activity must
 * forward onRequestPermissionsResult here.
 */
package sipl.pafex.baseactivities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashScreenActivityPermissionsDispatcher {

  /**
   * The system echoes this value back in onRequestPermissionsResult, and only results carrying 7
   * are acted on.
   */
  private static final int REQUEST_LOCATIONPERMISSION = 7;

  private static final String[] PERMISSION_LOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private SplashScreenActivityPermissionsDispatcher() {
  }

  /**
   * If the permissions are already granted, locationPermission runs at once. Otherwise the
   * rationale dialog comes first when Android recommends one; if not, the system request is shown
   * directly.
   */
  static void locationPermissionWithPermissionCheck(@NonNull SplashScreenActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
      target.locationPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
        target.showPermissionRationale(new SplashScreenActivityLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull SplashScreenActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATIONPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.locationPermission();
        } else {
          // A refusal for which Android no longer suggests a rationale is treated as never ask
          // again; any other refusal is a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
            target.locationNeverAskAgain();
          } else {
            target.locationPermissionDeined();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so that a pending rationale dialog does not keep it alive. Both
   * callbacks do nothing once the activity has been collected.
   */
  private static final class SplashScreenActivityLocationPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashScreenActivity> weakTarget;

    private SplashScreenActivityLocationPermissionPermissionRequest(SplashScreenActivity target) {
      this.weakTarget = new WeakReference<SplashScreenActivity>(target);
    }

    @Override
    public void proceed() {
      SplashScreenActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
      SplashScreenActivity target = weakTarget.get();
      if (target == null) return;
      target.locationPermissionDeined();
    }
  }
}
