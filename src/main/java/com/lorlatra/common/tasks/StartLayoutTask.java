/*
 * Builds the welcome screen on the activity of the start template held by ActManager, and runs
 * only while such a template exists. run sets the layout first. It then picks a background by
 * orientation and channel, may swap its bg layer for a configured solid colour, shows the channel
 * logo when a matching drawable exists, and fills or hides the notice text at the bottom. Screen
 * height and orientation are read once and shared by the background choice and the text margin.
 * The notch lookup at the end only logs the height it reports.
 */
package com.lorlatra.common.tasks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.helper.BanhaoHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.NotchInScreen;
import com.weltaria.common.utils.NotchInfoListener;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.game.R;

public class StartLayoutTask extends CurrentMainThreadTask {
    private String TAG = "Launch-" + StartLayoutTask
            .class
            .getSimpleName();

    @Override
    protected boolean getCanRunCondition() {
        // Gates the task on a registered start template; run still re-checks it because it casts
        // that template to WelcomeAct.
        return ActManager.getInstance().getStartTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        // 是否使用应用通用信息页配置
        boolean useAppCommonInfoPage = PreVersionHelper.getUseAppCommonInfoPage();

        WelcomeAct welcomeAct = ((WelcomeAct) ActManager.getInstance().getStartTemplate());
        // If the template is null by the time run executes, it returns before setContentView and
        // leaves the activity untouched.
        if (welcomeAct == null) {
            return;
        }

        // The layout must be set before the findViewById calls below, which look up views of
        // act_welcome.
        welcomeAct.getAct().setContentView(R.layout.act_welcome);

        int height = BaseActivityHelper.getScreenHeight(welcomeAct.getAct()); //屏幕高度
        boolean isPortrait = BaseActivityHelper.isPortrait(welcomeAct.getAct()); // 是否是竖屏

        RelativeLayout relativeLayout = welcomeAct.getAct()
                                                  .findViewById(R.id.welcome);

        // 1 表示谷歌或国外渠道
        int googleAndForeign = 0;
        // A channel name containing either "google" or "foreign" selects the center variants
        // below; any other channel gets the plain ones.
        if (UserApp.curApp()
                   .getAppChannel()
                   .contains("google") || UserApp.curApp()
                                                 .getAppChannel()
                                                 .contains("foreign")) {
            googleAndForeign = 1;
        }
        int bgDrawableId;
        if (isPortrait) {
            bgDrawableId = googleAndForeign != 0 ? com.weltaria.common.R.drawable.drawable_welcome_center : com.weltaria.common.R.drawable.drawable_welcome;
        } else {
            bgDrawableId = googleAndForeign != 0 ? com.weltaria.common.R.drawable.drawable_welcome_center2 : com.weltaria.common.R.drawable.drawable_welcome2;
        }

        // 取应用的内置背景图
        Drawable resultDrawable = welcomeAct.getAct()
                                            .getResources()
                                            .getDrawable(bgDrawableId);

        // The embedded background stays in place unless both the common info page config and
        // PureMode are on and the channel color parses.
        if (useAppCommonInfoPage) {
            // 纯色背景模式
            boolean pureMode = ContantReader.getAdsContantValueBool("PureMode", false);
            int cid = ChannelUtil.instance()
                                 .getAppChannelId(); //根据渠道号来取
            DBTLogger.LogD(TAG, "pureMode:" + pureMode + ",channelId:" + cid);
            if (pureMode) {
                // A negative channel id is clamped to 0 so that it indexes the first colour entry.
                if (cid < 0) {
                    cid = 0;
                }
                String bgColor = ContantReader.getAdsContantValueString("PureBgColor", "");
                DBTLogger.LogD(TAG, "bgColor:" + bgColor);
                String[] bgColors = bgColor.split(":");
                // PureBgColor is a colon-separated list indexed by channel id, with the first
                // entry as the fallback: for "#FF0000:#00FF00", cid 1 gives "#00FF00" and cid 5
                // gives "#FF0000".
                String resultColor = bgColors.length == 0 ? "" : (cid >= bgColors.length) ? bgColors[0] : bgColors[cid];
                DBTLogger.LogD("resultColor:" + resultColor);

                LayerDrawable drawableTemp = (LayerDrawable) welcomeAct.getAct()
                                                                       .getResources()
                                                                       .getDrawable(bgDrawableId);
                int intColor;
                // Color.parseColor throws IllegalArgumentException on an unparsable value and
                // StringIndexOutOfBoundsException on an empty one, such as the empty default of PureBgColor.
                try {
                    intColor = Color.parseColor(resultColor);
                    Drawable colorPure = new ColorDrawable(intColor);
                    // Only the layer whose id resource is named bg is replaced, so any other
                    // layers of the background keep their content; resultDrawable switches to this
                    // layered drawable only after the colour has parsed.
                    drawableTemp.setDrawableByLayerId(CtUrlHelper.getIdByName("id", "bg"), colorPure);
                    resultDrawable = drawableTemp;
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    DBTLogger.LogD(TAG, "unparsable bgColor:" + resultColor);
                }
            }
        }
        // setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            relativeLayout.setBackground(resultDrawable);
        } else {
            relativeLayout.setBackgroundDrawable(resultDrawable);
        }

        // 设置渠道图标

        String channelIconUrl = "res://drawable/cl_" + UserApp.curApp()
                                                              .getUmengChannel()
                                                              .toLowerCase();
        // The resource URL is built from the lowercased Umeng channel, so a channel "ABC" looks up
        // cl_abc; only a positive id is treated as a found logo.
        int channelIconId = CtUrlHelper.getAndroidResourceIdOfURL(channelIconUrl);
        ImageView channelImg = welcomeAct.getAct()
                                         .findViewById(R.id.img_channel);
        // 本地有渠道logo显示渠道logo，否则隐藏ImageView
        if (channelIconId > 0) {
            channelImg.setImageResource(channelIconId);
            channelImg.setVisibility(View.VISIBLE);
        } else {
            channelImg.setVisibility(View.GONE);
        }

        // 设置备案号和防沉迷
        TextView txBeian = welcomeAct.getAct()
                                     .findViewById(R.id.tx_beian);
        // The notice text is shown only when AppLocation is 0, the common info page config is off
        // and HiddenYouxiBeian is not set; otherwise it is hidden.
        if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0 && !useAppCommonInfoPage && !ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false)) {
            txBeian.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

            if (isPortrait) {
                // The bottom margin scales with screen height: 20% in portrait, so 1920 px gives
                // 384, and 18% in landscape, so 1080 px gives 194 after the int cast drops the .4.
                lp.bottomMargin = (int) (height * 0.2f);
            } else {
                lp.bottomMargin = (int) (height * 0.18f);
            }
            txBeian.setLayoutParams(lp);
            // 10 dp is converted to pixels and then through px2sp, because setTextSize(float)
            // reads its argument in sp.
            txBeian.setTextSize(CommonUtil.px2sp(welcomeAct.getAct(), CommonUtil.dip2px(welcomeAct.getAct(), 10.0f)));
            txBeian.setText(welcomeAct.getResources()
                                      .getString(R.string.fangchengmi));

            // 版号信息
            String banhao = BanhaoHelper.getBanhaoInGame(welcomeAct.getAct());
            if (!TextUtils.isEmpty(banhao)) {
                // Each extra line is appended to the text already set, so the order is the
                // fangchengmi string, then the banhao, then the age hint; each sits on its own
                // line and is skipped when empty.
                txBeian.setText(txBeian.getText()
                                       .toString() + "\n" + banhao);
            }

            // 适龄提示文字
            String shiming = getShiLingTiShi(isPortrait);
            if (!TextUtils.isEmpty(shiming)) {
                txBeian.setText(txBeian.getText()
                                       .toString() + "\n" + shiming);
            }
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the RelativeLayout.
            txBeian.setVisibility(View.INVISIBLE);
        }

        // The notch height is only logged; no layout value here depends on it.
        NotchInScreen.getInstance(welcomeAct.getAct())
                     .getNotchInfo(welcomeAct.getAct(), new NotchInfoListener() {
                         @Override
                         public void onComplete(int notchHeight) {
                             UserApp.LogD(TAG, "WelcomeAct获取刘海屏高度：" + notchHeight);

                         }
                     });

    }

    /**
     * 适龄提示文字，目前返回空字符串
     */
    private String getShiLingTiShi(boolean isportrait) {
        return "";
    }
}
