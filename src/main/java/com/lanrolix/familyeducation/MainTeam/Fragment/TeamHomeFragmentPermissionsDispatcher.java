/*
 * Runs the coarse location request for TeamHomeFragment. getLocationWithPermissionCheck calls
 * getLocation at once when the permission is already held, and otherwise asks for it with request
 * code 4. onRequestPermissionsResult then calls getLocation only for that code and only when the
 * grant results pass; a denial does nothing.
 */
package com.lanrolix.familyeducation.MainTeam.Fragment;

import permissions.dispatcher.PermissionUtils;

final class TeamHomeFragmentPermissionsDispatcher {
  private static final int REQUEST_GETLOCATION = 4;

  private static final String[] PERMISSION_GETLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  private TeamHomeFragmentPermissionsDispatcher() {
  }

  static void getLocationWithPermissionCheck(TeamHomeFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
      target.getLocation();
    } else {
      target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
    }
  }

  static void onRequestPermissionsResult(TeamHomeFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getLocation();
        }
        break;
      default:
        break;
    }
  }
}
