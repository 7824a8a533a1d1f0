package cn.alletia.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.alletia.nga.ad.NGAdNative;
import cn.alletia.nga.config.NGAdConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the NGA ad SDK (cn.alletia.nga, platform 317 behind the Ali* adapters), which is
 * not served: init needs an app id, start needs init, and then NGAdNative loads plain placeholder
 * ads (coloured views naming the placement) after a short network delay and calls back as the SDK
 * does. A placement has no fill when a test says so (setFill), or when the SDK is not started.
 */
public class NGAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> noFill = new HashSet<String>();
    private static NGAdConfig config;
    private static boolean started;
    private static long latency = 300;

    public static String getSDKVersion() {
        return "5.3.0";
    }

    public static void init(Activity activity, NGAdConfig adConfig, final Callback callback) {
        final boolean ok = activity != null && adConfig != null && !TextUtils.isEmpty(adConfig.getAppId());
        if (ok) {
            config = adConfig;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(4001, "app id missing");
                }
            }
        });
    }

    public static void start(final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    callback.fail(4002, "sdk not initialised");
                } else {
                    started = true;
                    callback.success();
                }
            }
        });
    }

    public static NGAdManager getAdManager() {
        return new NGAdManager();
    }

    /** Ad manager of the SDK: makes the loader of a context. */
    public static class NGAdManager {
        public NGAdNative createAdNative(android.content.Context context) {
            return new NGAdNative(context);
        }
    }

    /** Whether a placement can be filled now. */
    public static boolean canFill(String codeId) {
        synchronized (noFill) {
            // Fill here depends only on the started flag, a non-empty id and the tests' no-fill
            // set. A real ad network decides fill on its servers for each request.
            return started && !TextUtils.isEmpty(codeId) && !noFill.contains(codeId);
        }
    }

    public static boolean isLimitPersonalAds() {
        return config != null && config.getCustomController() != null && config.getCustomController().isLimitPersonalAds();
    }

    public static void post(Runnable r) {
        // Every answer waits the same fixed delay that tests set, whereas a real network's answer
        // time varies.
        handler.postDelayed(r, latency);
    }

    /** For tests: whether the network fills a placement, and its answer delay. */
    public static void setFill(String codeId, boolean fill) {
        synchronized (noFill) {
            if (fill) {
                noFill.remove(codeId);
            } else {
                noFill.add(codeId);
            }
        }
    }

    public static void setLatency(long ms) {
        latency = ms;
    }
}
