/*
 * Converts text to and from a Base64 form that also passes through CommonUtil.getReverseString:
 * encoding runs UTF-8 bytes, Base64, then that call, and decoding undoes them in reverse order.
 * Any exception yields null.
 */
package com.renralin.api.utils;

import com.common.common.utils.AESCrypt;
import com.common.common.utils.CommonUtil;

public class EncodeUtil {

    public static String getBase64Decode(String str) {
        try {
            return new String(AESCrypt.base64Decode(CommonUtil.getReverseString(str)), "UTF-8");
        } catch (Exception e) {
        }
        return null;
    }

    public static String getBase64Encode(String str) {
        try {
            return CommonUtil.getReverseString(AESCrypt.base64Encode(str.getBytes("UTF-8")));
        } catch (Exception e) {
        }
        return null;
    }
}
