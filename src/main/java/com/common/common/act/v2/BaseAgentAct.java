/*
 * Host Activity whose lifecycle, input and result callbacks all go through the ActManager
 * singleton instead of being handled directly. Each override wraps the matching super call in a
 * NotifyCallListener, so the current template decides whether and when the framework's own
 * handling runs. Boolean callbacks return the manager's answer. onCreate first registers this
 * activity, which rebuilds the manager and its templates, and getResources pins the font scale so
 * the system font size does not resize text.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.common.common.act.v2.itf.NotifyCallListener;

public class BaseAgentAct extends Activity {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result comes from the current template; the framework's dispatch runs only if the
        // template invokes onCall.
        return ActManager.getInstance().dispatchTouchEvent(ev, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return BaseAgentAct.super.dispatchTouchEvent(ev);
            }
        });
    }

    @Override
    public Resources getResources() {
        // When the user font scale is anything but 1, resources are rebuilt from a configuration
        // with scale 1. For a scale of 1.3, the returned resources use 1.0, and scaledDensity is
        // reset to density * 1 so that sp sizes match dp.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res = this.createConfigurationContext(config).getResources();
            // The metrics object belongs to the original resources, so this update is made on
            // those metrics, not on the new ones.
            displayMetrics.scaledDensity = displayMetrics.density * config.fontScale;
        }

        return res;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ActManager.getInstance().onActivityResult(requestCode, resultCode, data, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        ActManager.getInstance().onBackPressed(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        ActManager.getInstance().onConfigurationChanged(newConfig, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must run before anything else reaches ActManager, so that getInstance below returns the
        // manager bound to this activity. It can throw if the templates fail to load, before
        // super.onCreate has run.
        ActManager.registerContext(this); // 替换上一次的 AGENT
        ActManager.getInstance().onCreate(savedInstanceState, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                // Android requires super.onCreate, so the current template has to invoke this
                // listener during its onCreate.
                BaseAgentAct.super.onCreate(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After a push this goes to the game template, since the dropped start template no longer
        // receives calls.
        ActManager.getInstance().onDestroy(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return ActManager.getInstance().onGenericMotionEvent(event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return BaseAgentAct.super.onGenericMotionEvent(event);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return ActManager.getInstance().onKeyDown(keyCode, event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return BaseAgentAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return ActManager.getInstance().onKeyUp(keyCode, event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return BaseAgentAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    @Override
    public void onLowMemory() {
        ActManager.getInstance().onLowMemory(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        ActManager.getInstance().onNewIntent(intent, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        // The pause issued by the manager's push uses its own empty listener, so that one never
        // reaches super.onPause; only real host pauses arrive here.
        ActManager.getInstance().onPause(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onPause();
                return null;
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // The arrays pass through unchanged; the override is marked as needing API level M.
        ActManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @Override
    protected void onRestart() {
        ActManager.getInstance().onRestart(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        // Only the restore call is forwarded; the same bundle was earlier passed to onCreate and
        // kept by the manager.
        ActManager.getInstance().onRestoreInstanceState(savedInstanceState, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        // During a push, the game template also gets a resume, but that comes from the manager
        // itself rather than from here.
        ActManager.getInstance().onResume(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // Whatever the template and super write into outState is what the system saves for
        // recreation.
        ActManager.getInstance().onSaveInstanceState(outState, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        ActManager.getInstance().onStart(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        ActManager.getInstance().onStop(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onStop();
                return null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return ActManager.getInstance().onTouchEvent(event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return BaseAgentAct.super.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onTrimMemory(final int level) {
        // The trim level reaches the template unchanged.
        ActManager.getInstance().onTrimMemory(level, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                BaseAgentAct.super.onTrimMemory(level);
                return null;
            }
        });
    }
}
