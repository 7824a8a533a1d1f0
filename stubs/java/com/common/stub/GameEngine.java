package com.common.stub;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.common.helper.AdsManagerHelper;
import com.common.common.helper.PayManagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game engine (a Cocos C++ engine in the real app), which is not part of the SDK.
 * Its surface runs queued events on the main thread and reports its first frame once it is shown;
 * the events the SDK sends to the engine are printed and kept; the engine's answers to the SDK's
 * synchronous questions are the values that a run or a test sets. The game's own ad requests
 * (banner, interstitial, rewarded video) go to the SDK's ads façade, its purchases to the pay
 * façade, as the game's scripts make them.
 */
public class GameEngine {
    private static final String TAG = "GameEngine";
    private static final List<String> events = new ArrayList<>();
    private static final Map<String, String> answers = new HashMap<>();

    public static GLSurfaceView createSurface(Context context, final Runnable onFirstFrame) {
        return new EngineSurface(context, onFirstFrame);
    }

    /** The SDK calls the engine: the call is printed and kept; the answer is the set one, or "". */
    public static synchronized String callback(String method, Object info) {
        String event = method + " " + info;
        events.add(event);
        Log.i(TAG, event);
        System.out.println("engine <- " + event);
        String answer = answers.get(method);
        return answer == null ? "" : answer;
    }

    public static synchronized void setAnswer(String method, String answer) {
        answers.put(method, answer);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void clear() {
        events.clear();
        answers.clear();
    }

    /** The game shows a banner (position 2 at the top, else at the bottom) through the SDK's ads façade. */
    public static void showBanner(int position) {
        AdsManagerHelper.getInstance().showBanner(position, false);
    }

    /** The game shows an interstitial at a placement if one is ready; false when none shows. */
    public static boolean showInterstitial(String placement) {
        return AdsManagerHelper.getInstance().interstitialIsReady(placement, "")
                && AdsManagerHelper.getInstance().showInterstitialResult(placement, "", "");
    }

    /** The game plays a rewarded video of a type (its video button) if one is ready; false when none plays. */
    public static boolean showVideo(int type) {
        if (!AdsManagerHelper.getInstance().isVideoReady(type)) {
            return false;
        }
        AdsManagerHelper.getInstance().showVideo(type, "");
        return true;
    }

    /** The game buys a product through the SDK's pay façade; the result comes back as buyProductCallBack. */
    public static void buyProduct(String productId) {
        PayManagerHelper.getInstance().buyProductStatic(productId);
    }

    private static class EngineSurface extends GLSurfaceView {
        private final Handler engineThread = new Handler(Looper.getMainLooper());
        private Runnable onFirstFrame;

        EngineSurface(Context context, Runnable onFirstFrame) {
            super(context);
            this.onFirstFrame = onFirstFrame;
        }

        @Override
        public void queueEvent(Runnable r) {
            // Runs on the main thread here, whereas GLSurfaceView.queueEvent runs events on its
            // rendering thread.
            engineThread.post(r);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (onFirstFrame != null) {
                engineThread.post(onFirstFrame);
                onFirstFrame = null;
            }
        }

        /**
         * Empty and without super, so GLSurfaceView's own detach handling never runs here.
         */
        @Override
        protected void onDetachedFromWindow() {
        }
    }
}
