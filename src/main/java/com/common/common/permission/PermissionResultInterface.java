/*
 * permissionRequestFinish carries no result; it only marks the end of the check.
 */
package com.common.common.permission;

/**
 * Callback told when the permission check started by checkRequestPermission has finished.
 */
public interface PermissionResultInterface {
    void permissionRequestFinish();
}
