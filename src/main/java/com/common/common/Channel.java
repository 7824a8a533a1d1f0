/*
 * Each constant is a lowercase string, and a value that differs in case or spelling does not equal
 * any of them under String.equals.
 */
package com.common.common;

/**
 * The names of the publishing channels that the SDK treats on their own.
 */
public class Channel {
    public static final String OPPO = "oppo";
    public static final String HUAWEI_FOREIGN = "huawei_foreign";
    public static final String MIGUKY = "miguky";
    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
}
