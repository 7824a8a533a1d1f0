/*
 * Starts an activity for a result through a headless fragment added to the host, and hands the
 * returned intent to a callback. Each instance adds its own fragment when it is built, and both
 * startForResult overloads go through that fragment.
 */
package com.common.game.actresult;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class ProxyActivityResult {
    private final String TAG = "COM-ProxyActivityResult";
    private ProxyActivityResultFragment mResultFragment;

    public ProxyActivityResult(FragmentActivity activity) {
        mResultFragment = getAvoidOnResultFragment(activity);
    }

    public ProxyActivityResult(Fragment fragment) {
        this(fragment.getActivity());
    }

    public ProxyActivityResult(Context context) {
        // The context must be a FragmentActivity; any other type fails this cast.
        this((FragmentActivity) context);
    }

    /**
     * The fragment is added without a view and committed allowing state loss. Pending transactions
     * then run at once, so the fragment is attached before startForResult uses its activity. The
     * request flag keeps it from removing itself on resume.
     */
    private ProxyActivityResultFragment getAvoidOnResultFragment(FragmentActivity fragmentActivity) {
        ProxyActivityResultFragment fragment = null;
        fragment = new ProxyActivityResultFragment();
        fragment.setRequestFlag(true);
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        supportFragmentManager
                .beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss();
        supportFragmentManager.executePendingTransactions();
        return fragment;
    }

    /**
     * 以下是对外开放的方法/借口
     */
    public void startForResult(Class<?> clazz, ProxyActivityResult.Callback callback) {
        // Builds an explicit intent from the fragment's host activity and the target class.
        startForResult(new Intent(mResultFragment.getActivity(), clazz), callback);
    }

    public void startForResult(Intent intent, Callback callback) {
        mResultFragment.startForResult(intent, callback);
    }

    /**
     * The fragment calls this only for RESULT_OK, passing just the result intent.
     */
    public interface Callback {
        void onActivityResult(Intent data);
    }
}
