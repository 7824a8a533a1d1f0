/*
 * Declares a final class with no members, state or behaviour.
 */
package com.common.game.utils;

public final class EmptyPlaceholder {
}
