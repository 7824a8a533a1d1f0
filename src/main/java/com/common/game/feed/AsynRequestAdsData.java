/*
 * Downloads the images for one feed ad and turns them into Android views that are stored back on
 * the FeedAdsGameInfo. start picks the main image URL: the big image for big-game ads, otherwise
 * the icon. It runs a SyncTask on the app thread pool, which queues a Volley ImageRequest. On
 * success it either fetches the icon as a second step or goes straight to startDrawAdsData.
 * startDrawAdsData builds a RelativeLayout plus the icon, title, subtitle and button views, writes
 * them into the shared info object and reports through AsynRequestAdsDataDelegate, while failure
 * paths report a message string; the ad-network logo is added later, once the layout has been
 * measured.
 */
package com.common.game.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.lib_feed_base.R;

import java.util.TimerTask;
import java.util.concurrent.Executor;

public class AsynRequestAdsData {

	private static final String TAG = "ADV-Feed-AsynRequestAdsData";
	/**
	 * Fixed view ids let the caller find the picture, icon, title, subtitle and action views it
	 * receives through the info object.
	 */
	public static final int VIEWID_PICTURE = 500;
	public static final int VIEWID_ICON    = 501;
	public static final int VIEWID_TITLE   = 502;
	public static final int VIEWID_SUBTITLE= 503;
    public static final int VIEWID_ACTION  = 504;
	
	private FeedAdsGameInfo info;
	private Context ctx;
	private AsynRequestAdsDataDelegate delegate;
	
	public AsynRequestAdsData(Context context,FeedAdsGameInfo adsInfo,AsynRequestAdsDataDelegate requestDelegate) {
		ctx = context;
		info = adsInfo;
		delegate = requestDelegate;
	}
	/**
	 * Entry point whose result arrives only through the delegate. An empty URL fails at once. If
	 * the app thread pool is null, the task is not executed and no delegate callback follows.
	 */
	public void start() {
		final String url = getFeedAdsDataUrl(info);
		if(TextUtils.isEmpty(url)) {
			notifyOnErrorResponse("请求URL为空");
			return;
		}else {
			UserApp.LogD(TAG, "开始请求主图素材：" + url);
		}
		//请求广告主图数据
		Executor threadPool = UserApp.curApp().getThreadPool();
		SyncTask task = new SyncTask(url, new AsyntaskDelegate() {
			
			@Override
			public void onResponse(Bitmap response) {
				// A successful request that yields a null bitmap is reported as an error rather
				// than drawn.
				if(response!=null) {
					if(needLoadIcon(response, info)) {
						startAnsyRequestIcon(info,response);
					}else {
						startDrawAdsData(info,response,null);
					}
				}else {
					notifyOnErrorResponse("获取广告主图为空");
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				notifyOnErrorResponse("请求"+url+"出错:"+error.getMessage());
			}
		});
		if(threadPool!=null) {
			threadPool.execute(task);
		}
	}
	
	//开始获取Icon
	private void startAnsyRequestIcon(final FeedAdsGameInfo info,final Bitmap pictureBitmap) {
		UserApp.LogD(TAG, "开始请求ICON素材：" + info.icon_url);
		SyncTask task = new SyncTask(info.icon_url, new AsyntaskDelegate() {
			
			@Override
			public void onResponse(Bitmap response) {
				startDrawAdsData(info,pictureBitmap,response);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				startDrawAdsData(info,pictureBitmap,null);
			}
		});
		Executor threadPool = UserApp.curApp().getThreadPool();
		if(threadPool!=null) {
			threadPool.execute(task);
		}
		
	}
	/**
	 * Big-game ads start from the large image; all other ads use the icon as their only image.
	 */
	private String getFeedAdsDataUrl(FeedAdsGameInfo info) {
		return info.isBigGameAds() ? info.img_url : info.icon_url;
	}
	
	/**
	 * True only for big-game ads that have a non-null icon URL and either a non-empty title or an
	 * empty subtitle; otherwise drawing starts from the main picture alone.
	 */
	private boolean needLoadIcon(Bitmap bitmap,FeedAdsGameInfo feedInfo) {
		if(feedInfo.isBigGameAds() && feedInfo.icon_url!=null && (!TextUtils.isEmpty(feedInfo.title) || TextUtils.isEmpty(feedInfo.sub_title))) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * ctx is cast to Activity so that a finishing screen stops the render before any views are
	 * created.
	 */
	private void startDrawAdsData(FeedAdsGameInfo info,Bitmap pictureBitmap,Bitmap iconBitmap) {
		if(null==ctx||((Activity)ctx).isFinishing()) {
			notifyOnErrorResponse("ctx为空，不继续渲染");
			return;
		}
		if(pictureBitmap==null) {
			notifyOnErrorResponse("获取广告主图为空");
			return;
		}
		UserApp.LogD(TAG, "开始渲染Data广告素材");
		RelativeLayout gameADSRel = new RelativeLayout(ctx);
		{
			//计算横竖图片
			float whratio = (float)pictureBitmap.getWidth()/pictureBitmap.getHeight();
			// Anything wider than 1.2:1 counts as a landscape picture. For example, 640x360 gives
			// 1.78 and fills the layout, while 200x200 gives 1.0 and is treated as an icon, which
			// leaves the layout empty and hasPicture false.
			if(whratio>1.2f) {
				ImageView pictureImgView = new ImageView(ctx);
				pictureImgView.setImageBitmap(pictureBitmap);
				pictureImgView.setId(VIEWID_PICTURE);
				pictureImgView.setAdjustViewBounds(true);
				pictureImgView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				gameADSRel.addView(pictureImgView, layoutparam);
				info.hasPicture = true;
				// the main picture is shown as the big image, so the icon view uses the icon bitmap
				pictureBitmap = iconBitmap;
			}else {
				UserApp.LogD(TAG, "主图为Icon，切换布局模式");
				info.hasPicture=false;
			}
		}
		// The logo size depends on the measured layout width, so the logo is added on the first
		// global layout pass. The listener then removes itself so that the logo is added only
		// once.
		gameADSRel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				addLogo2Ads(info,gameADSRel);
				gameADSRel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		info.picture_viewGroup = gameADSRel;
		
		// Here pictureBitmap holds the icon bitmap for landscape pictures and the original image
		// otherwise. The icon, text and button views are created only when that bitmap exists or
		// both texts are non-empty; otherwise those fields of info keep their previous values.
		if(pictureBitmap!=null||(!TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.sub_title))) {
			//ICON图标
			{
				ImageView iconImgView = new ImageView(ctx);
				iconImgView.setId(VIEWID_ICON);
				// The bitmap may be null here when only the two texts caused the views to be
				// built.
				iconImgView.setImageBitmap(pictureBitmap);
				
				info.icon_view = iconImgView;
			}
			//title
			{
				TextView titleTv = new TextView(ctx);
				titleTv.setText(info.title);
				titleTv.setId(VIEWID_TITLE);
				titleTv.getPaint().setFakeBoldText(true);
				titleTv.setSingleLine();
				titleTv.setTextColor(Color.parseColor("#FFFFFF"));
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				titleTv.setMaxEms(10);
				titleTv.setEllipsize(TextUtils.TruncateAt.END);
				titleTv.setMaxLines(1);
				info.title_view = titleTv;
			}
			//subtitle
			{
				TextView titleTv = new TextView(ctx);
				titleTv.setText(info.sub_title);
				titleTv.setId(VIEWID_SUBTITLE);
				titleTv.setSingleLine();
				titleTv.setTextColor(Color.parseColor("#FFFFFF"));
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
				titleTv.setMaxEms(20);
				titleTv.setEllipsize(TextUtils.TruncateAt.END);
				titleTv.setMaxLines(1);
				info.sub_title_view = titleTv;
			}
			//button
			{
				Button actButton = new Button(ctx);
				actButton.setId(VIEWID_ACTION);
				actButton.setText(info.getClickButtonTxt(ctx));
				actButton.setTextSize(10);
				// The button is not clickable, so it does not handle clicks itself and only shows
				// the call-to-action text.
				actButton.setClickable(false);
				actButton.setPadding(0, 0, 0, 0);
				
				info.active_view = actButton;
			}
		}
		
		// Success is reported whenever a main picture existed, even if only the container was
		// built.
		notifyOnResponse(info);
	}
	
	/**
	 * Adds a network logo in the bottom-right corner, plus a small extra logo in the bottom-left
	 * for "TTAd" ads. GDT ads use their own drawable, and every other ad uses the generic one.
	 */
	private void addLogo2Ads(FeedAdsGameInfo info,RelativeLayout viewGroup) {
		//Logo图标
		{
			boolean gdt = info.isCompanyAds("GDT");
			boolean csj = info.isCompanyAds("TTAd");
			Bitmap logoBitmap = BitmapFactory.decodeResource(ctx.getResources(), gdt ? R.drawable.logo_gdt : R.drawable.guanggao);
			
			if(logoBitmap!=null) {
				ImageView logoImgView = new ImageView(ctx);
				logoImgView.setImageBitmap(logoBitmap);
				RelativeLayout.LayoutParams logolp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				int logobitmapWidth = logoBitmap.getWidth();
				int logobitmapHeight = logoBitmap.getHeight();
				// Big-game ads get a fixed width of 40dp for GDT or 30dp otherwise; other ads take
				// a third of the laid-out width. Example: a 300px-wide layout and a 50x20 logo
				// give logoToWidth 100 and ratio 2, so the logo is 100x40 and keeps its aspect
				// ratio.
				float logoToWidth = info.isBigGameAds() ? (gdt ? CommonUtil.dip2px(ctx, 40) : CommonUtil.dip2px(ctx, 30)) : viewGroup.getWidth()/3.0f;
				float logoRatio = logoToWidth/logobitmapWidth;
				logolp.width = (int) (logobitmapWidth*logoRatio);
				logolp.height = (int) (logobitmapHeight*logoRatio);
				logolp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				logolp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				logoImgView.setLayoutParams(logolp);
				
				viewGroup.addView(logoImgView);
			}
			if(csj) {
				ImageView logoImgView = new ImageView(ctx);
				int drawableID = CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small");
				// If the drawable is missing, the method ends and only the bottom-right logo
				// stays.
				if(drawableID==-1) {
					return;
				}
				logoImgView.setBackgroundResource(drawableID);
				logoImgView.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams lp;
				int margin = 0;
				{
					DisplayMetrics dm = new DisplayMetrics();
					WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
					Display display = manager.getDefaultDisplay();
					display.getMetrics(dm);

					float density = dm.density;
					// Side of the square in px: half of 30dp for big-game ads, or half of 20dp
					// otherwise, rounded. With density 3 and a big ad, 3*30/2+0.5 = 45.5, which
					// truncates to 45px.
					margin = (int) (density* (info.isBigGameAds() ? 30 : 20)/2 + 0.5f);//倍数*dp = margin
					lp = new RelativeLayout.LayoutParams(margin, margin);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
					lp.setMargins(0, 0, 0, 0);
				}
				logoImgView.setLayoutParams(lp);
				viewGroup.addView(logoImgView);
			}
		}
	}
	
	/**
	 * Runs on the Executor as a Runnable. run() does not download anything itself; it only queues
	 * a Volley request, so results arrive later through Volley's delivery and not on the pool
	 * thread.
	 */
	private class SyncTask extends TimerTask{
		String url;
		AsyntaskDelegate delegate;
		public SyncTask(String imgurl,AsyntaskDelegate listener) {
			url = imgurl;
			delegate = listener;
		}
		@Override
		public void run() {
			try {
				// A maximum width and height of 0 keep the full decoded size. RGB_565 uses 2 bytes
				// per pixel and drops alpha, which halves memory compared with ARGB_8888.
				ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {

					@Override
					@SuppressLint("NewApi")
					public void onResponse(Bitmap bitmap) {
						if(delegate!=null) {
							delegate.onResponse(bitmap);
						}
					}

				}, 0,
				0,
				ImageView.ScaleType.CENTER,
				Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(delegate!=null) {
							delegate.onErrorResponse(error);
						}
					}
				}){
					@Override
					public String getBizName() {
						return null;
					}
				};
				// Sets a 5000ms timeout and up to 3 retries; the backoff multiplier of 1.0 keeps
				// the same timeout on each retry.
				imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
				VolleySingleton.getInstance(ctx).addToRequestQueue(imageRequest);
			}catch (Exception e) {
				UserApp.LogE(TAG, "获取广告素材线程异常，error:"+e.getMessage());
			}
		}
	}
	
	/**
	 * Per-image callback used by SyncTask, as opposed to AsynRequestAdsDataDelegate, which reports
	 * the whole ad.
	 */
	private interface AsyntaskDelegate {
		public void onResponse(Bitmap bitmap);
		public void onErrorResponse(VolleyError error);
	}
	
	public interface AsynRequestAdsDataDelegate {
		public void onResponse(FeedAdsGameInfo info);
		public void onErrorResponse(String error);
	}
	

	/**
	 * Both notifiers do nothing when no delegate was given.
	 */
	private void notifyOnResponse(FeedAdsGameInfo info) {
		if(delegate!=null) {
			delegate.onResponse(info);
		}
	}
	private void notifyOnErrorResponse(String error) {
		if(delegate!=null) {
			delegate.onErrorResponse(error);
		}
	}

	
}
