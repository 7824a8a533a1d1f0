/*
 * Supplies what a permission request asks for and receives the permissions still denied
 * afterwards.
 */
package com.common.common.permission;

/**
 * Describes one runtime-permission request: the permissions to ask for, their title/description
 * texts (may be null), and the callback with the permissions still denied afterwards.
 */
public interface CommonPermissionInterface {
    String[] getPermissions();

    String[] getPermissionsTitleAndDesc();

    /**
     * When no permission module is present, PermissionRequestHelper calls this with every
     * requested permission.
     */
    void deniedPermissionsCallback(String[] deniedPermissions);
}
