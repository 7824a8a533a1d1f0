/*
 * Declares a final class that has no members of its own.
 */
package com.common.common.permission;

public final class EmptyPermissionHolderA {

}
