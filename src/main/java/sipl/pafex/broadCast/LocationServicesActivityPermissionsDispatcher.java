/*
 * Decides which LocationServicesActivity callback runs for the coarse and fine location pair.
 * locationPermissionWithPermissionCheck is the entry point: it either calls through at once, shows
 * the rationale with a pending request object, or asks the system and tags the request with code
 * 3. onRequestPermissionsResult must then be fed the activity's result so that code 3 is routed to
 * the granted, never-ask-again or denied callback.
 */
package sipl.pafex.broadCast;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationServicesActivityPermissionsDispatcher
{
  /**
   * Request code for the system prompt; results arriving with any other code are ignored by
   * onRequestPermissionsResult.
   */
  private static final int REQUEST_LOCATIONPERMISSION = 3;
  
  private static final String[] PERMISSION_LOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
  
  private LocationServicesActivityPermissionsDispatcher() {}
  
  static void locationPermissionWithPermissionCheck(LocationServicesActivity target)
  {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
      target.locationPermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
      target.showPermissionRationale(new LocationServicesActivityLocationPermissionPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
    }
  }
  
  static void onRequestPermissionsResult(LocationServicesActivity target, int requestCode, int[] grantResults)
  {
    switch (requestCode)
    {
    case REQUEST_LOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.locationPermission();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
        target.locationNeverAskAgain();
      } else {
        target.locationPermissionDeined();
      }
      break;
    }
  }
  
  private static final class LocationServicesActivityLocationPermissionPermissionRequest implements PermissionRequest
  {
    /**
     * Held weakly so a request kept alive by an open dialog does not keep a destroyed activity in
     * memory; proceed and cancel do nothing once the activity is gone.
     */
    private final WeakReference<LocationServicesActivity> weakTarget;
    
    private LocationServicesActivityLocationPermissionPermissionRequest(LocationServicesActivity target)
    {
      this.weakTarget = new WeakReference<>(target);
    }
    
    public void proceed()
    {
      LocationServicesActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, LocationServicesActivityPermissionsDispatcher.PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
    }
    
    public void cancel()
    {
      LocationServicesActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      target.locationPermissionDeined();
    }
  }
}
