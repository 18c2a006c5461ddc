/*
 * Gates CompleteUserActivity's picture selection behind the camera and storage-read permissions.
 * The check method runs showSelectPicturesWithCheck at once if both are held, and otherwise asks
 * the system for them. The activity must pass its permission result to onRequestPermissionsResult,
 * which reruns the action only when the grants pass verification.
 */
package com.lanrolix.familyeducation;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CompleteUserActivityPermissionsDispatcher {
  /**
   * This code links the request sent below to its result, so it must not clash with other request
   * codes the activity uses.
   */
  private static final int REQUEST_SHOWSELECTPICTURESWITHCHECK = 1;

  private static final String[] PERMISSION_SHOWSELECTPICTURESWITHCHECK = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

  private CompleteUserActivityPermissionsDispatcher() {
  }

  static void showSelectPicturesWithCheckWithPermissionCheck(CompleteUserActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWSELECTPICTURESWITHCHECK)) {
      target.showSelectPicturesWithCheck();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWSELECTPICTURESWITHCHECK, REQUEST_SHOWSELECTPICTURESWITHCHECK);
    }
  }

  static void onRequestPermissionsResult(CompleteUserActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWSELECTPICTURESWITHCHECK:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showSelectPicturesWithCheck();
      }
      break;
      // Results for other request codes are ignored, so the activity can handle its other requests
      // elsewhere.
      default:
      break;
    }
  }
}
