/*
 * Runs DeliveryActivity.PlaceholderFragment's callPhone only when the CALL_PHONE and
 * READ_PHONE_STATE permissions are held, using PermissionsDispatcher helpers.
 * callPhoneWithPermissionCheck calls through at once when both are held. Otherwise it saves the
 * call's arguments in the static PENDING_CALLPHONE and either passes that to the fragment's
 * rationale callback or requests the permissions. The fragment must forward its
 * onRequestPermissionsResult here. For request code 6, a grant runs the saved call, a refusal
 * reports never-ask-again or denial, and the pending request is then cleared.
 */
package sipl.pafex.baseactivities;

import android.content.Context;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import sipl.pafex.Models.PendingDeliveryModel;

final class PlaceholderFragmentPermissionsDispatcher {

    /**
     * Must match the code the fragment passes back through onRequestPermissionsResult; results
     * with other codes are ignored.
     */
    private static final int REQUEST_CALLPHONE = 6;

    private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};

    /**
     * Holds at most one pending call, so a second check made before the result arrives replaces
     * the first.
     */
    private static GrantableRequest PENDING_CALLPHONE;

    private PlaceholderFragmentPermissionsDispatcher() {
    }

    static void callPhoneWithPermissionCheck(DeliveryActivity.PlaceholderFragment target, Context context, PendingDeliveryModel info) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPHONE)) {
            target.callPhone( context, info);
        } else {
            PENDING_CALLPHONE = new PlaceholderFragmentCallPhonePermissionRequest(target, context, info);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                target.callPhoneOnShowRationale(PENDING_CALLPHONE);
            } else {
                target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
            }
        }
    }

    static void onRequestPermissionsResult(DeliveryActivity.PlaceholderFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLPHONE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALLPHONE != null) {
                        PENDING_CALLPHONE.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                    target.callPhoneOnNeverAskAgain();
                } else {
                    target.callPhoneOnPermissionDenied();
                }
                // Cleared whatever the outcome, so a later result cannot replay an old call.
                PENDING_CALLPHONE = null;
                break;
            default:
                break;
        }
    }

    private static final class PlaceholderFragmentCallPhonePermissionRequest implements GrantableRequest {

        /**
         * Weak, so a pending request does not keep the fragment alive; once the fragment is
         * collected, proceed, cancel and grant do nothing.
         */
        private final WeakReference<DeliveryActivity.PlaceholderFragment> weakTarget;

        private final Context context;

        private final PendingDeliveryModel info;

        private PlaceholderFragmentCallPhonePermissionRequest(DeliveryActivity.PlaceholderFragment target, Context context, PendingDeliveryModel info) {
            weakTarget = new WeakReference<>(target);
            this.context = context;
            this.info = info;
        }

        @Override
        public void proceed() {
            DeliveryActivity.PlaceholderFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }

        @Override
        public void cancel() {
            DeliveryActivity.PlaceholderFragment target = weakTarget.get();
            if (target == null) return;
            target.callPhoneOnPermissionDenied();
        }

        @Override
        public void grant() {
            DeliveryActivity.PlaceholderFragment target = weakTarget.get();
            if (target == null) return;
            target.callPhone(context, info);
        }
    }
}
