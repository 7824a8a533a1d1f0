/*
 * Keeps one Button labelled advclose in a FrameLayout container over the current screen and lets
 * callers show, hide, move, wire and remove it. attach(Activity) finds the container with
 * getActivityRoot, then attach(FrameLayout) creates the button once, makes it visible and moves it
 * into that container, which it remembers only through a WeakReference. detach and
 * hiddenCloseButton hide the button or take it out of its parent, while remove posts to the main
 * thread to pull it from the remembered container and drop it, so the next attach builds a fresh
 * one. setOnClickListener reaches only a button that already exists, so it has to follow attach.
 */
package com.jh.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.common.common.ConstantReader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class FloatCloseButton {
    private String TAG = "AdsCloseButton";
    private static volatile FloatCloseButton mInstance = null;
    /**
     * Weak so the singleton does not keep the container, and through it the screen, reachable;
     * getContainer returns null once it has been collected.
     */
    private WeakReference<FrameLayout> mContainer;
    private Button btn;
    private Activity activity;
    private long beginShowTime;
    private String platformName;
    private FloatCloseButton() {
    }

    private ViewGroup.LayoutParams mLayoutParams = getParams();

    /**
     * When the AppLocation ads constant is 0 it first takes the last view in WindowManagerGlobal's
     * private mViews list as the topmost window and uses it if it is a FrameLayout. Otherwise, or
     * when reflection fails, it falls back to the Activity's content view, and it returns null for
     * a null Activity or when that lookup throws.
     */
    private FrameLayout getActivityRoot(Activity activity) {
        if (ConstantReader.getAdsContantValueInt("AppLocation",0) == 0) {
            // take the topmost window view from WindowManagerGlobal via reflection
            try {
                Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
                Field globalF = cls.getDeclaredField("sDefaultWindowManager");
                globalF.setAccessible(true);
                // sDefaultWindowManager is a static field, so the argument passed to get is
                // ignored.
                Object global = globalF.get(cls);

                Field view = global.getClass().getDeclaredField("mViews");
                view.setAccessible(true);
                cls.getMethod("removeView", View.class, boolean.class);

                ArrayList<View> viewList = (ArrayList<View>) view.get(global);
                if (viewList != null && viewList.size() > 0) {
                    View topView = viewList.get(viewList.size() - 1);
                    if (topView != null) {
                        DAULogger.LogDByDebug(TAG + " topView: " +topView.getClass().getSimpleName() );
                        if (topView instanceof FrameLayout) {
                            return (FrameLayout) topView;
                        }
                    }
                }
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | NoSuchMethodException e) {
                e.printStackTrace();
            }


        }
        if (activity == null) {
            return null;
        }
        try {
            // The cast and lookup sit inside the try, so a content view that is not a FrameLayout,
            // or a missing window, ends in null.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return  null;
    }


    /**
     * Does nothing when no container was set or it has already been collected.
     */
    private void addViewToWindow(View child) {
        FrameLayout mWindowView = getContainer();
        if (mWindowView == null) {
            return;
        }
        mWindowView.addView(child);
    }


    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }

    public static FloatCloseButton getInstance() {
        if (mInstance == null) {
            synchronized (FloatCloseButton.class) {
                if (mInstance == null) {
                    mInstance = new FloatCloseButton();
                }
            }
        }
        return mInstance;
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        // Top-right placement 400 px down and 13 px in from the right edge.
        layoutParams.setMargins(layoutParams.leftMargin, 400, 13, layoutParams.bottomMargin);
        return layoutParams;
    }

    public FloatCloseButton attach(Activity activity) {
        this.activity = activity;
        DAULogger.LogDByDebug(TAG + " attach");
        // The Activity is stored before the root is resolved, so getActivity returns it even when
        // no container was found.
        return attach(getActivityRoot(activity));
    }

    public FloatCloseButton detach() {
        DAULogger.LogDByDebug(TAG + " detach activity");
        if (btn != null) {
            // Only hides the button; it stays in its parent with its listener, so a later attach
            // to the same container just shows it again.
            btn.setVisibility(View.GONE);
        }
        return this;
    }

    public Activity getActivity() {
        return activity;
    }
    public Button getView() {
        return btn;
    }

    public void hiddenCloseButton(){
        if (btn != null){
            btn.setVisibility(View.GONE);
            // Removes from whichever parent holds the button, not from mContainer, which also
            // covers a button left in an earlier container.
            if (btn.getParent() != null){
                ((ViewGroup)btn.getParent()).removeView(btn);
            }
        }
    }
    public FloatCloseButton remove() {
        DAULogger.LogDByDebug(TAG + " FloatCloseButton remove");
        beginShowTime = 0;
        platformName = "";
        // Posting lets remove be called from any thread; the two fields above are reset at once,
        // not inside the post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (btn == null){
                    return;
                }
                // Goes through the remembered container only while the button is attached to a
                // window; in every case the reference is then dropped so attach creates a new
                // button.
                if (ViewCompat.isAttachedToWindow(btn)) {
                    if (getContainer() != null) {
                        getContainer().removeView(btn);
                    }
                }
                btn = null;
            }
        });
        return this;
    }

    public FloatCloseButton setOnClickListener(android.view.View.OnClickListener l) {
        DAULogger.LogDByDebug(TAG + " setOnClickListener ");
        if (btn != null) {
            btn.setOnClickListener(l);
        }
        return this;
    }

    /**
     * On first use builds the button with the container's Context, fixed id 200001 and
     * right-centred wrap_content params; with a null container and no button nothing is created.
     */
    public FloatCloseButton attach(final FrameLayout context) {
        if (btn == null && context != null) {
            // The button is created from context only when a container is given.
            btn = new Button(context.getContext());
            btn.setAllCaps(false);
            btn.setId(200001);
            btn.setText("advclose");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity= Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            btn.setLayoutParams(layoutParams);
        }
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
        }
        // A null container replaces the remembered one with a reference to null, and an existing
        // button stays where it is.
        if(context == null)
        {
            mContainer = new WeakReference<FrameLayout>(context);
            return  this;
        }
        // Re-attaching to the same container only shows the button again; otherwise it is first
        // taken from its old parent, since a view can have just one parent and addView would
        // throw.
        if (btn.getParent() == context) {
            return this;
        }
        if (btn.getParent() != null) {
            ((ViewGroup) btn.getParent()).removeView(btn);
        }
        mContainer = new WeakReference<FrameLayout>(context);

        context.addView(btn);

        return this;
    }


    /**
     * Forgets the remembered container only when it is the one passed in, so detaching from
     * another container leaves mContainer in place.
     */
    public FloatCloseButton detach(FrameLayout context) {
        if (btn != null && context != null) {
            if (ViewCompat.isAttachedToWindow(btn)) {
                context.removeView(btn);
            }
        }
        if (getContainer() == context) {
            mContainer = null;
        }
        return this;
    }

}
