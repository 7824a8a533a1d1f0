/*
 * Declares an empty final class with no fields or methods.
 */
package com.common.common.permission;

public final class PermissionMarker {
}
