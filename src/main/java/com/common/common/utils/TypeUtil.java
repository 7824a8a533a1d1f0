/*
 * Converts loosely typed values, such as preference entries, into primitives and strings. Each
 * converter checks for a Number (and Boolean where relevant) first, then passes other objects
 * through trim, which turns null and blank text into null, and parses the text with a fallback to
 * the default on failure. The int and long versions retry through Double, so decimal strings
 * truncate toward zero.
 */
package com.common.common.utils;

/**
 * 类型转换：Object 转成各基本类型。转换不了时返回默认值（不带 Def 的方法默认 0 / false / null）。
 * 字符串先去掉首尾空白，"12.8" 转 int 为 12。
 */
public class TypeUtil {

    public static String ObjectToString(Object obj) {
        // Blank text is kept as it is, because no trim is applied here.
        return obj == null ? null : String.valueOf(obj);
    }

    public static String ObjectToStringDef(Object obj, String def) {
        return obj == null ? def : String.valueOf(obj);
    }

    public static int ObjectToInt(Object obj) {
        return ObjectToIntDef(obj, 0);
    }

    public static int ObjectToIntDef(Object obj, int def) {
        if (obj instanceof Number) {
            // intValue narrows without any check: a Long 4294967297 becomes 1, and a Double 12.9
            // becomes 12.
            return ((Number) obj).intValue();
        }
        String s = trim(obj);
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // This fallback handles decimals and exponents: "-3.7" gives -3 and "1e3" gives
                // 1000. Out-of-range values clamp to Integer.MAX_VALUE or MIN_VALUE, and "NaN"
                // gives 0.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static long ObjectToLong(Object obj) {
        return ObjectToLongDef(obj, 0L);
    }

    public static long ObjectToLongDef(Object obj, long def) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        String s = trim(obj);
        if (s == null) {
            return def;
        }
        try {
            // The exact long parse comes first, so 9007199254740993 is not rounded by the double
            // path.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static float ObjectToFloat(Object obj) {
        return ObjectToFloatDef(obj, 0f);
    }

    public static float ObjectToFloatDef(Object obj, float def) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        String s = trim(obj);
        if (s == null) {
            return def;
        }
        try {
            // parseFloat also accepts forms such as "1e3", "NaN" and a trailing f or d suffix.
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Returns 0 for null, blank or unparsable input; there is no variant with a caller-chosen
     * default.
     */
    public static double ObjectToDouble(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        String s = trim(obj);
        if (s == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static boolean ObjectToBoolean(Object obj) {
        return ObjectToBooleanDef(obj, false);
    }

    /**
     * Boolean 原样返回；"true"/"false"（不分大小写）按字面；数字非 0 为 true。
     */
    public static boolean ObjectToBooleanDef(Object obj, boolean def) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // Compared as a double, so 0.5 counts as true, whereas truncating to int would give 0.
            return ((Number) obj).doubleValue() != 0;
        }
        String s = trim(obj);
        if (s == null) {
            return def;
        }
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        try {
            // Numeric text follows the same rule: "0" and "0.0" are false, "2" is true, and text
            // such as "yes" falls back to def.
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String trim(Object obj) {
        if (obj == null) {
            return null;
        }
        String s = String.valueOf(obj).trim();
        // Whitespace-only text maps to null, so every converter returns its default for it.
        return s.length() == 0 ? null : s;
    }
}
