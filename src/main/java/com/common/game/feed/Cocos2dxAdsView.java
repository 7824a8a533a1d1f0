/*
 * RelativeLayout that hosts one feed ad inside a FrameLayout parent. loadAds records the scene and
 * id and hands the view, its rect store and its color store to FeedAdsGameUtils. addGameRect and
 * addBigAdsViewColor fill those stores, and a rect named VNRoot also positions this view itself.
 * removeAdsData relies on the recorded scene and id.
 */
package com.common.game.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.common.UserAppHelper;
import com.common.game.component.FeedNativeProviderImp;

public class Cocos2dxAdsView extends RelativeLayout {
	private int viewTage = 0;
	private Context ctx;
	private FeedAdsGameRectUtils gameRectUtils; 
	private FeedAdsGameColorUtil gameColorUtil;
	@SuppressLint("SetJavaScriptEnabled")
	public Cocos2dxAdsView(Context context,int tage) {
		super(context);

		ctx = context;
		viewTage = tage;
		gameRectUtils = new FeedAdsGameRectUtils();
		gameColorUtil = new FeedAdsGameColorUtil();
	}
	
	public void loadAds(int scene,int id) {
		// Id 99 is loaded as 98, so the stored id is 98 as well.
		if(id==99) {
			id = 98;
		}
		this.id = id;
		this.scene = scene;
		
		try {
			FeedAdsGameUtils.getInstance().addAdsView(UserAppHelper.getInstance().getMainAct(),scene,id,this,gameRectUtils,gameColorUtil);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both stay -1 until loadAds runs.
	 */
	private int id = -1;
	private int scene = -1;
	public void removeAdsData() {
		FeedAdsGameHelper.removeAdsStatic(scene,id,this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it is not passed on; every other key is left unhandled.
		if(KeyEvent.KEYCODE_BACK==keyCode) {
			return true;
		}
		return false;
	}
	
	public void addGameRect(FeedAdsGameRect feedAdsGameRect) {
		gameRectUtils.addRect(feedAdsGameRect);
		if(FeedNativeProviderImp.VNRoot.equals(feedAdsGameRect.name)) {
			setAdsViewRect(feedAdsGameRect.left, feedAdsGameRect.top, feedAdsGameRect.width, feedAdsGameRect.height);
		}
		
	}
	
	public void addBigAdsViewColor(String name,int color) {
		gameColorUtil.addColor(name, color);
	}
	
	/**
	 * Builds FrameLayout params, so the margins only take effect inside a FrameLayout parent; the
	 * rect is placed from the parent's top-left corner.
	 */
	public void setAdsViewRect(int left,int top,int width,int height) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.leftMargin = left;
		lp.topMargin = top;
		lp.width = width;
		lp.height = height;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		setLayoutParams(lp);
	}
}
