/*
 * Gates the activity's address-book read behind the READ_CONTACTS runtime permission.
 * getAddressBookWithPermissionCheck calls getAddressBook at once when the permission is held.
 * Otherwise it either hands a rationale request to showWhyForAddressBook or asks the system
 * directly. The activity must pass its permission results to onRequestPermissionsResult, which
 * routes them to getAddressBook, onRecordNeverAskAgain or showRecordDenied.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddressBookActivityPermissionsDispatcher {

    /**
     * Request code 0 links the system prompt to its result; onRequestPermissionsResult ignores any
     * other code.
     */
    private static final int REQUEST_GETADDRESSBOOK = 0;

    private static final String[] PERMISSION_GETADDRESSBOOK = {"android.permission.READ_CONTACTS"};

    private AddressBookActivityPermissionsDispatcher() {
    }

    static void getAddressBookWithPermissionCheck(AddressBookActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETADDRESSBOOK)) {
            target.getAddressBook();
        } else {
            // True when the user denied before without blocking future prompts, so the activity
            // explains first and asks only if the user proceeds.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETADDRESSBOOK)) {
                target.showWhyForAddressBook(new AddressBookActivityGetAddressBookPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETADDRESSBOOK, REQUEST_GETADDRESSBOOK);
            }
        }
    }

    static void onRequestPermissionsResult(AddressBookActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETADDRESSBOOK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getAddressBook();
                } else {
                    // After a denial, having no rationale to show is read as the user having
                    // blocked further prompts.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETADDRESSBOOK)) {
                        target.onRecordNeverAskAgain();
                    } else {
                        target.showRecordDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep a destroyed activity alive;
     * both callbacks do nothing once it is gone.
     */
    private static final class AddressBookActivityGetAddressBookPermissionRequest implements PermissionRequest {
        private final
        WeakReference<AddressBookActivity> weakTarget;

        private AddressBookActivityGetAddressBookPermissionRequest(AddressBookActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AddressBookActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code as the direct request, so the result reaches the same
            // branch.
            ActivityCompat.requestPermissions(target, PERMISSION_GETADDRESSBOOK, REQUEST_GETADDRESSBOOK);
        }

        @Override
        public void cancel() {
            AddressBookActivity target = weakTarget.get();
            if (target == null) return;
            target.showRecordDenied();
        }
    }
}
