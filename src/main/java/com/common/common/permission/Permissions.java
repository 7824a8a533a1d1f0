/*
 * Turns ReplaceManagerTemplate's permission set into an array.
 */
package com.common.common.permission;

import java.util.Set;

/**
 * The fixed list of runtime permissions the app asks for: the set of the app's ReplaceManager.
 */
public class Permissions {

    public static String[] getPermissions() {
        Set<String> permissions = ReplaceManagerTemplate.getInstance().getPermissions();
        // The array follows the set's iteration order, and an empty set gives an empty array.
        return permissions.toArray(new String[0]);
    }
}
