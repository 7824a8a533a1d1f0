/*
 * Callback contract for an ad view's lifecycle; every event passes the View involved, except the
 * splash-close preparation callback, which takes nothing.
 */
package com.renralin.api.utils;

import android.view.View;

public abstract class AdvDelegate {

	abstract public void onClosedAd(View view);
	abstract public void onRecieveSuccess(View view);	
	abstract public void onRecieveFailed(View view,String errorCode);
	abstract public void onClicked(View view);
	abstract public void onDisplayed(View view);
	abstract public void onCompleted(View view);
	abstract public void onSpreadPrepareClosed();
}
