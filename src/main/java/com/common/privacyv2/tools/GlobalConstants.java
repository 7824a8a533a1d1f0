/*
 * Holds one public, mutable, process-wide boolean flag that starts as true.
 */
package com.common.privacyv2.tools;

public class GlobalConstants {
    public static boolean isGameApplication = true;
}
