/*
 * Shows a two-state checkbox image that switches between a selected and an unselected mipmap on
 * each click. Every constructor draws the unchecked image and installs the click toggle with no
 * callback. setOnCheckStateChange reinstalls the toggle with a callback, while setChecked changes
 * the state and image without notifying anyone.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorlatra.common.privacyv2.R;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        resetCheckBGImage();
        setOnCheckStateChange(null);
    }

    /**
     * Field initialisers run after the super call but before the rest of each constructor, so
     * resetCheckBGImage there always sees false.
     */
    private boolean isChecked = false;
    private CheckStateChange state;

    private void resetCheckBGImage() {
        String colorThemeName = isChecked ? CustomBasePage.currentThemeColor : CustomBasePage.currentThemeColor;
        if (isChecked) {
            setImageResource(R.mipmap.privacy_checkbox_bg_s);
        } else {
            setImageResource(R.mipmap.privacy_checkbox_bg_u);
        }

    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        resetCheckBGImage();
    }

    public void setOnCheckStateChange(CheckStateChange state) {
        this.state = state;
        // A view holds only one click listener, so a later setOnClickListener call elsewhere
        // removes this toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;
                // The callback receives the new state before the image is redrawn.
                if (state != null) {
                    state.stateChange(isChecked);
                }
                resetCheckBGImage();
            }
        });
    }

    interface CheckStateChange {
        void stateChange(boolean isCheck);
    }
}
