/*
 * Gates the home fragment's location lookup on the coarse location permission. When the permission
 * is already held it calls getLocation straight away. When the platform says a rationale should be
 * shown, it gives the fragment a request object whose proceed asks again and whose cancel reports
 * denial. In any other case it asks at once with request code 3. The fragment must pass its
 * permission result to onRequestPermissionsResult, which sorts it into three outcomes: granted,
 * never ask again, or plain denial.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GeneralHomeFragmentPermissionsDispatcher {

    private static final String[] PERMISSION_GETLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * proceed() below uses the literal 3, so a change to this value must be made in both places.
     */
    private static final int REQUEST_GETLOCATION = 3;

    private GeneralHomeFragmentPermissionsDispatcher() {
    }

    /**
     * 检查权限
     * @param target
     */
    static void getLocationWithPermissionCheck(GeneralHomeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
            target.getLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
            target.showWhyForLocation(new GeneralHomeFragmentGetLocationPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }
    }

    /**
     * 权限请求与结果处理
     * @param target
     * @param requestCode
     * @param grantResults
     */
    static void onRequestPermissionsResult(GeneralHomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
                    target.onRecordNeverAskAgain();
                } else {
                    target.showRecordDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale prompt does not keep it alive; if the
     * fragment has been collected, proceed and cancel do nothing.
     */
    private static final class GeneralHomeFragmentGetLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<GeneralHomeFragment> weakTarget;

        private GeneralHomeFragmentGetLocationPermissionRequest(GeneralHomeFragment target) {
            this.weakTarget = new WeakReference<GeneralHomeFragment>(target);
        }

        public void proceed() {
            GeneralHomeFragment target = (GeneralHomeFragment)this.weakTarget.get();
            if(target != null) {
                target.requestPermissions(GeneralHomeFragmentPermissionsDispatcher.PERMISSION_GETLOCATION, 3);
            }

        }

        public void cancel() {
            GeneralHomeFragment target = (GeneralHomeFragment)this.weakTarget.get();
            if(target != null) {
                target.showRecordDenied();
            }

        }
    }
}
