package com.intuit.sdp.permissionhelper;

/**
 * Answer to ActivityManagePermission.askCompactPermissions.
 */
public interface PermissionResult {

    /**
     * Also called at once, with no dialog, when every permission is already held.
     */
    void permissionGranted();

    void permissionDenied();

    /**
     * Denied with "don't ask again": Android shows no dialog any more.
     */
    void permissionForeverDenied();
}
