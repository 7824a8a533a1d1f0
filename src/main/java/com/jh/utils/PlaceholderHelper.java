/*
 * Declares an empty final class with no fields or methods.
 */
package com.jh.utils;

public final class PlaceholderHelper {
}
