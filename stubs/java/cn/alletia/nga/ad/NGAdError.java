package cn.alletia.nga.ad;

/**
 * Stand-in for the NGA SDK's error (see cn.alletia.nga.NGAdSdk).
 */
public class NGAdError {
    private final int code;
    private final String msg;

    public NGAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
