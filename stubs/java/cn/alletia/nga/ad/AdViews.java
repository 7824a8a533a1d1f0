package cn.alletia.nga.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the NGA SDK stand-in (see cn.alletia.nga.NGAdSdk): the plain placeholder views of its
 * ads, a coloured panel naming the ad, with a corner button (tagged "nga_close") when the ad has
 * one.
 */
class AdViews {
    static FrameLayout panel(Context context, int color, String text) {
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        panel.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }

    static TextView cornerButton(FrameLayout panel, String text) {
        TextView button = new TextView(panel.getContext());
        button.setTag("nga_close");
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.argb(160, 0, 0, 0));
        button.setPadding(24, 12, 24, 12);
        panel.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return button;
    }

    static void cover(android.app.Activity activity, FrameLayout panel) {
        activity.addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
