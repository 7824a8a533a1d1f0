/*
 * Shows a draggable, periodically shaking icon over an Activity and, when it is tapped, opens a
 * full-screen white wall listing the draw ad views taken from DAUAdzManager. showIcon builds the
 * icon on the UI thread and starts a Handler loop that replays the shake every two minutes, while
 * closeIcon only hides it. Tapping the icon logs a statistics event and calls gotoAdsWall, which
 * stacks a header, a scrolling list of ads with per-item close buttons, an optional swipe guide
 * and a wall close button. removeAdsWall detaches the wall and drops it, so the next tap builds a
 * new one. Drawables are looked up by name, and an id of -1 ends that build step.
 */
package com.jh.adapters.draw.drawwall;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.common.common.BaseActivityHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.TypeUtil;
import com.jh.sdk.DAUAdzManager;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Process-wide singleton that owns the floating wall-entry icon and the full-screen ad wall. The
 * icon is built with the Context passed to showIcon and rebuilt when another Context is passed.
 * That Context must be an Activity.
 */
public class DrawWallController {

	/**
	 * Reused by gotoAdsWall while non-null; removeAdsWall sets it to null once it has detached it.
	 */
	private RelativeLayout adsWallLayout;
	/**
	 * Recreated with each new icon; startAnimRunnable assumes it is already set when it runs.
	 */
	private ObjectAnimator animY;
	private DragRelativeView dgView;
	/**
	 * Created on the UI thread by showIcon and kept across icons; it runs both the first shake and
	 * the two-minute loop.
	 */
	private Handler handler;
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile DrawWallController mInstance;
	private ImageView imageView;
	private final String WALL_CLICK_EVENT = "ad_native_feed_entry_click";

	/**
	 * Starts the shake only when it is not already running and the icon is not hidden, so a hidden
	 * icon stays still while the two-minute loop keeps firing.
	 */
	final Runnable startAnimRunnable = new Runnable() {

		@Override
		public void run() {
			if (!animY.isRunning() && imageView != null && dgView.getVisibility() != View.GONE) {
				animY.start();
			}
		}
	};

	//上报广告墙入口点击事件
	private void adsOnAdShowNewEvent() {
		// Sends the icon-tap event with an empty parameter map.
		StatisticUtils.onNewEvent(WALL_CLICK_EVENT, new HashMap<String, Object>(),
				new int[]{1, 4});
	}

	/**
	 * Picks one of three icon images with equal chance; returns null when the chosen name has no
	 * drawable, which leaves the icon's ImageView empty.
	 */
	private Drawable changeImageIcon(Context ctx) {
		int id = -1;
		Random random = new Random();
		switch (random.nextInt(3)) {
			case 0:
				id = CtUrlHelper.getIdByName("drawable", "ad_image_icon1");
				break;
			case 1:
				id = CtUrlHelper.getIdByName("drawable", "ad_image_icon2");
				break;
			case 2:
				id = CtUrlHelper.getIdByName("drawable", "ad_image_icon3");
				break;
			default:
				break;
		}
		if (id == -1) {
			return null;
		}
		return ctx.getResources().getDrawable(id);
	}

	/**
	 * 创建广告墙关闭按钮
	 */
	private ImageView getCloseView(Context ctx, final RelativeLayout item) {
		// Returns null when the close image is missing, and the caller then adds the item without
		// a button. Tapping the button removes only its own item from the list, not the wall.
		int id = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
		if (id == -1) {
			return null;
		}
		Drawable image = ctx.getResources().getDrawable(id);
		ImageView decorView = new ImageView(ctx);
		decorView.setImageDrawable(image);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, 10, 10, 0);
		decorView.setLayoutParams(lp);
		decorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null) {
					ViewParent parent = item.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(item);
					}
				}
			}
		});
		return decorView;
	}

	public static DrawWallController getInstance() {
		if (null == mInstance) {
			synchronized (DrawWallController.class) {
				if (null == mInstance) {
					mInstance = new DrawWallController();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 进入广告自定义广告墙
	 */
	private void gotoAdsWall(Context ctx) {
		if (adsWallLayout == null) {
			adsWallLayout = new RelativeLayout(ctx);
			adsWallLayout.setBackgroundColor(Color.WHITE);
		}

		// A view that still has a parent cannot be added again, so the wall is detached before
		// addContentView.
		ViewParent parent = adsWallLayout.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(adsWallLayout);
		}
		// Consuming every touch keeps taps from reaching the Activity beneath the wall.
		adsWallLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		((Activity) ctx).addContentView(adsWallLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// This early return and the ones below skip every later step, including the wall close
		// button added at the end.
		int id = CtUrlHelper.getIdByName("drawable", "ad_image_wall");
		if (id == -1) {
			return;
		}
		Drawable background = ctx.getResources().getDrawable(id);
		// 设置头部view
		RelativeLayout rlTop = new RelativeLayout(ctx);
		rlTop.setBackground(background);
		// Fixed id so the scroll area and the swipe guide can be placed BELOW the header.
		rlTop.setId(10016);
		RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adsWallLayout.addView(rlTop, rlparams);

		// 数据区域
		ScrollView scrollViewDrawAds = new ScrollView(ctx);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, 10016);
		adsWallLayout.addView(scrollViewDrawAds, params);
		LinearLayout list = new LinearLayout(ctx);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollViewDrawAds.addView(list);
		List<View> drawViews = getDrawAdsView();
		int len = drawViews.size();
		for (int i = 0; i < len; i++) {
			View drawView = drawViews.get(i);
			// An ad view may still sit in an earlier wall; it must be detached before being
			// wrapped, or addView throws IllegalStateException.
			if (drawView.getParent() != null) {
				((ViewGroup) drawView.getParent()).removeView(drawView);
			}

			RelativeLayout item = new RelativeLayout(ctx);
			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			item.addView(drawView, lparams);
			ImageView closeView = getCloseView(ctx, item);
			if (closeView != null) {
				item.addView(closeView);
			}

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(20, 20, 20, 20);
			list.addView(item, params1);
		}

		// With three or more ads, a dimmed overlay (alpha 150 of 255) shows a square swipe guide
		// two thirds of the screen width; a 1080 px wide screen gives 720 x 720.
		if (len > 2) {
			int id1 = CtUrlHelper.getIdByName("drawable", "img_upslide_guide");
			if (id1 == -1) {
				return;
			}
			final RelativeLayout rvSlide = new RelativeLayout(ctx);
			rvSlide.setBackgroundColor(Color.argb(150, 0, 0, 0));
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, 10016);
			Drawable smallDrawable = ctx.getResources().getDrawable(id1);
			ImageView imageView = new ImageView(ctx);
			imageView.setImageDrawable(smallDrawable);
			RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(
					CommonUtil.getScreenWidth(ctx) * 2 / 3,
					CommonUtil.getScreenWidth(ctx) * 2 / 3);
			smallParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rvSlide.addView(imageView, smallParams);
			// The first touch hides the guide; returning false leaves that touch unconsumed.
			rvSlide.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					rvSlide.setVisibility(View.GONE);
					return false;
				}
			});
			adsWallLayout.addView(rvSlide, params);
		}

		// Added last, so it draws above the header, the list and the guide.
		int id2 = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
		if (id2 == -1) {
			return;
		}
		Drawable topDrawable = ctx.getResources().getDrawable(id2);
		ImageView topView = new ImageView(ctx);
		topView.setImageDrawable(topDrawable);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topParams.setMargins(0, 60, 60, 0);
		adsWallLayout.addView(topView, topParams);
		topView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAdsWall();
			}
		});
	}

	/**
	 * 隐藏icon
	 */
	public void closeIcon() {
		// Hiding rather than removing keeps the view for the next showIcon on the same Activity
		// and makes startAnimRunnable skip the shake.
		if (null != dgView) {
			dgView.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取自渲染Api广告View
	 */
	public List<View> getDrawAdsView() {
		// The wall shows these views in the order returned.
		return DAUAdzManager.getInstance().getDrawAdsView();
	}

	/**
	 * 移除广告墙
	 */
	public void removeAdsWall() {
		if (adsWallLayout != null) {
			ViewParent parent = adsWallLayout.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(adsWallLayout);
				// Cleared only when the wall was attached, so the next gotoAdsWall builds a fresh
				// layout.
				adsWallLayout = null;
			}
		}
	}

	/**
	 * 显示广告入口icon
	 */
	public void showIcon(final Context ctx) {
		if (null == ctx) {
			return;
		}
		// The cast throws ClassCastException for a Context that is not an Activity.
		Activity activity = (Activity) ctx;
		if (activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Once built for this Activity, the icon is only made visible again and given a
				// new random image. Its close button is not rebuilt.
				if (null != dgView && dgView.getContext() == ctx) {
					dgView.setVisibility(View.VISIBLE);
					if (imageView != null) {
						Drawable bg = changeImageIcon(ctx);
						imageView.setImageDrawable(bg);
					}
					return;
				}
				// For a different Context, the old shake is cancelled, the old icon is detached
				// and every pending callback is dropped, the two-minute loop included, before a
				// new icon is built.
				if (null != dgView) {
					if (animY != null) {
						animY.cancel();
					}
					ViewParent oldParent = dgView.getParent();
					if (oldParent instanceof ViewGroup) {
						((ViewGroup) oldParent).removeView(dgView);
					}
					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
					}
				}

				if (handler == null) {
					// Created inside runOnUiThread, so it binds to the main looper.
					handler = new Handler();
				}
				dgView = new DragRelativeView(ctx);// addContentView

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Starting position in pixels inside the content frame; dragging later rewrites
				// these margins.
				layoutParams.topMargin = 300;
				layoutParams.leftMargin = 10;
				imageView = new ImageView(ctx);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("DrawWall","onClick: ");
						adsOnAdShowNewEvent();
						gotoAdsWall(ctx);
					}
				});
				Drawable bg = changeImageIcon(ctx);
				imageView.setImageDrawable(bg);
				dgView.addView(imageView);
				// Moves between -3 and +3 px vertically. CycleInterpolator(3) gives three swings
				// per 1500 ms run and setRepeatCount(3) plays four runs, so each shake lasts about
				// 6 s.
				animY = ObjectAnimator.ofFloat(dgView, "translationY", -3, 3);
				animY.setDuration(1500);
				animY.setInterpolator(new CycleInterpolator(3));
				animY.setRepeatCount(3);
				handler.post(startAnimRunnable);

				// 每2分钟重复一次抖动动画
				handler.post(new Runnable() {
					@Override
					public void run() {

						// Reschedules itself before starting the shake, so it repeats every 120000
						// ms until removeCallbacksAndMessages clears it. Its first run normally
						// finds the shake already started by the post above and does nothing.
						handler.postDelayed(this, 2 * 1000 * 60);
						startAnimRunnable.run();

					}
				});
				((Activity) ctx).addContentView(dgView, layoutParams);
				// The small close button is added only when the online parameter converts to 1;
				// otherwise the icon has no close control.
				if (TypeUtil.ObjectToIntDef(
						BaseActivityHelper.getOnlineConfigParams("ad_native_feed_close_button_show"),
						0) != 1) {
					return;
				}
				int id = CtUrlHelper.getIdByName("drawable", "adwall_close");
				if (id == -1) {
					return;
				}
				Drawable xbg = ctx.getResources().getDrawable(id);
				ImageView xImageView = new ImageView(ctx);
				xImageView.setImageDrawable(xbg);
				xImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeIcon();
					}
				});
				RelativeLayout.LayoutParams xlayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// Puts the close button half over the icon's right edge: for an icon 120 px wide
				// and a button 40 px wide, the left margin is 120 - 20 = 100. Without an icon
				// image the margins stay 0.
				if (bg != null) {
					xlayoutParams.setMargins(
							(bg.getIntrinsicWidth() - xbg.getIntrinsicWidth() / 2), 0, 0,
							bg.getIntrinsicHeight());
				}
				dgView.addView(xImageView, xlayoutParams);
			}
		});
	}

	/**
	 * 拖动的view
	 */
	public class DragRelativeView extends RelativeLayout {
		/**
		 * Own measured size and screen size, refreshed in onMeasure and used to keep drag moves on
		 * screen.
		 */
		private int width = 0;
		private int height = 0;
		private int screenWidth = 0;
		private int screenHeight = 0;
		private float downX = 0;
		private float downY = 0;
		private int left = 0;
		private int top = 0;
		private int right = 0;
		private int bottom = 0;
		private boolean isDrag = false;

		public DragRelativeView(Context ctx) {
			super(ctx);
		}

		/**
		 * 重写onInterceptTouchEvent()方法，拦截子类的事件
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			int eventaction = event.getAction();
			switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下事件
					// 记录触摸点坐标
					int x2 = (int) event.getX();
					int y2 = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE: // 移动事件
					// 计算偏移量
					float offsetX = (int) event.getX();
					float offsetY = (int) event.getY();
					if (Math.abs(offsetX) > 180 || Math.abs(offsetY) > 180) {
						Log.d("DrawWall", "onInterceptTouchEvent intercepted");
						return true;
					}
					break;
				default:
					break;
			}
			return false;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = this.getMeasuredWidth();
			height = this.getMeasuredHeight();
			// Screen size is read again on every measure pass, so the clamp uses the current
			// values.
			screenHeight = CommonUtil.getScreenHeight(getContext());
			screenWidth = CommonUtil.getScreenWidth(getContext());

		}

		/**
		 * 触摸事件的回调
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int eventaction = event.getAction();
			switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下事件
					isDrag = false;
					// 记录触摸点坐标
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE: // 移动事件
					isDrag = true;
					// 计算偏移量
					float xOffset = event.getX() - downX;
					float yOffset = event.getY() - downY;
					// 在当前基础上移动
					left = (int) (getLeft() - width / 2 + xOffset);
					right = left + width;
					top = (int) (getTop() - height / 2 + yOffset);
					bottom = top + height;
					// 移出屏幕时限制在屏幕范围内
					if (left < 0) {
						left = 0;
						right = left + width;
					} else if (right > screenWidth) {
						right = screenWidth;
						left = right - width;
					}
					if (top < 0) {
						top = 0;
						bottom = top + height;
					} else if (bottom > screenHeight) {
						bottom = screenHeight - height;
						top = bottom - height;
					}
					// 按布局移动
					layout(left, top, right, bottom);
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) getLayoutParams();
					params2.topMargin = getTop();
					params2.leftMargin = getLeft();
					setLayoutParams(params2);
					break;
				default:
					break;
			}
			return false;
		}
	}

}
