/*
 * Makes LoginActivity's credential request wait until both phone-call and phone-state permissions
 * are held. getCredentialsOnBehalfOfIMEINoWithPermissionCheck either calls
 * getCredentialsOnBehalfOfIMEINo at once, passes a request object to callPhoneOnShowRationale, or
 * asks the system. LoginActivity forwards the system's answer into onRequestPermissionsResult,
 * which either runs the request or picks the denial or never-ask-again handler.
 */
package sipl.pafex.baseactivities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
  /**
   * Request code 4 identifies this flow in the activity's permission callback; other codes are
   * ignored by the default branch.
   */
  private static final int REQUEST_GETCREDENTIALSONBEHALFOFIMEINO = 4;

  private static final String[] PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};

  private LoginActivityPermissionsDispatcher() {
  }

  static void getCredentialsOnBehalfOfIMEINoWithPermissionCheck(@NonNull LoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
      target.getCredentialsOnBehalfOfIMEINo();
    } else {
      // Reached only when at least one of the two permissions is missing; the rationale dialog
      // then decides between proceed and cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
        target.callPhoneOnShowRationale(new LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO, REQUEST_GETCREDENTIALSONBEHALFOFIMEINO);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull LoginActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETCREDENTIALSONBEHALFOFIMEINO:
      // A grant runs the credential request directly, so the login continues without another tap
      // on Sign In.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getCredentialsOnBehalfOfIMEINo();
      } else {
        // After a denial, the lack of a rationale means the user chose never-ask-again, which
        // leads to the settings dialog instead of the plain denial toast.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO)) {
          target.callPhoneOnNeverAskAgain();
        } else {
        target.callPhoneOnPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest implements PermissionRequest {
    /**
     * A weak reference lets a destroyed LoginActivity be collected while the rationale dialog is
     * pending; proceed and cancel then return without doing anything.
     */
    private final WeakReference<LoginActivity> weakTarget;

    private LoginActivityGetCredentialsOnBehalfOfIMEINoPermissionRequest(LoginActivity target) {
      this.weakTarget = new WeakReference<LoginActivity>(target);
    }

    @Override
    public void proceed() {
      LoginActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETCREDENTIALSONBEHALFOFIMEINO, REQUEST_GETCREDENTIALSONBEHALFOFIMEINO);
    }

    @Override
    public void cancel() {
      LoginActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling the rationale is treated exactly like a denial, so the activity shows a toast
      // and finishes.
      target.callPhoneOnPermissionDenied();
    }
  }
}
