/*
 * Declares a public final class with no fields or methods.
 */
package com.common.appupdate.utils;

public final class ZipKt {
}
