/*
 * Declares an empty final class with no members or behavior.
 */
package com.common.common;

public final class ReservedHolder {}
