/*
 * Divides through BigDecimal so that the rounded quotient avoids binary floating-point error.
 */
package com.common.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点运算
 */
public class Arith {

    /**
     * v1 / v2，结果四舍五入保留 scale 位小数。除数为 0 时返回 0
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (v2 == 0) {
            return 0;
        }
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // valueOf keeps the decimal form of each double, so div(2, 3, 2) rounds 0.666... half up
        // to 0.67, and div(10, 4, 0) rounds 2.5 up to 3.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
