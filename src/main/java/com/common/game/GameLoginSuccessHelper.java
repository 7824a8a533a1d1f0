/*
 * Declares an empty final class with no fields or methods.
 */
package com.common.game;

public final class GameLoginSuccessHelper {
}
