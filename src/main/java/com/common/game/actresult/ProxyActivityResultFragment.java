/*
 * Runs a headless fragment that launches an activity for a result and passes the returned Intent
 * to a callback only on RESULT_OK. startForResult stores the callback, reserves a request code in
 * a static list shared by all instances, then launches. onActivityResult frees the code and
 * removes the fragment. onResume removes it earlier unless setRequestFlag(true) was called first.
 */
package com.common.game.actresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProxyActivityResultFragment extends Fragment {
    private final String TAG = "ProxyActivityResultFragment";
    private ProxyActivityResult.Callback mCallback;
    private static final List<Integer> REQUEST_CODE_ARRAY = new ArrayList<>();
    private boolean mRequestFlag;
    public void setRequestFlag(boolean requestFlag) {
        mRequestFlag = requestFlag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mCallback through configuration changes.
        setRetainInstance(true);
    }

    public void startForResult(Intent intent,ProxyActivityResult.Callback callback) {
        this.mCallback = callback;
        int requestCode = 0;
        // 取一个尚未使用的随机请求码
        do {
            // Math.pow(2, 8) is 256, so codes fall in 0 to 255; the loop redraws while a code is
            // still held.
            requestCode = new Random().nextInt((int) Math.pow(2.0d, 8.0D));
        }while (REQUEST_CODE_ARRAY.contains(requestCode));
        // The code stays held until onActivityResult frees it.
        REQUEST_CODE_ARRAY.add(requestCode);
        Logger.LogD(TAG,"--startActivityForResult，requestCode：" + requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mRequestFlag) {
            detachActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallback = null;
    }

    private void detachActivity() {
        if (isAdded()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
                Logger.LogD(TAG,"--移除");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.LogD(TAG,"--onActivityResult，requestCode：" + requestCode + ",resultCode:" + resultCode);
        // Integer.valueOf makes remove drop the matching value, not the element at index
        // requestCode.
        REQUEST_CODE_ARRAY.remove(Integer.valueOf(requestCode));
        // Cancelled results skip the callback but still detach below.
        if (resultCode == Activity.RESULT_OK) {
            if (mCallback != null) {
                mCallback.onActivityResult(intent);
            }
        }
        detachActivity();
    }
}
