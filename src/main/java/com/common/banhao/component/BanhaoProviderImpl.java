/*
 * Builds the list of registration text lines shown to the user and serves other formatted readings
 * of the bundled asset banhao.txt. getBanhaoByPrivacy merges two online config values with lines
 * from banhao.txt and stores the result in banhaoInfoList. getAppFilingsString finds an Activity
 * to trigger that build, then picks the line carrying BEIAN_FLAG. getBanhaoCode, getBanhaoInGame
 * and getBanhaoString each reread banhao.txt on every call, and showBanhao opens a web view. The
 * list is assigned only once, so the first build's result, even an empty or partial one, is what
 * every later call sees.
 */
package com.common.banhao.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.banhao.utils.BanhaoUrlUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.itf.StartPublicInterface;
import com.common.common.helper.WebViewHelper;
import com.common.common.onlineconfig.OnlineConfigAgent;
import com.common.common.utils.Logger;
import com.common.route.banhao.BanhaoProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BanhaoProviderImpl implements BanhaoProvider {
    private String TAG = "BanhaoProviderImpl";
    /**
     * Null until getBanhaoByPrivacy finishes its first run; afterwards it holds that run's list,
     * even when the run failed partway.
     */
    private List<String> banhaoInfoList;
    private String BEIAN_FLAG = "APP备案号";
    /**
     * Online config keys; an empty value counts as absent, and the value "1" counts as present but
     * contributes no content.
     */
    private String BANHAO_ONLINE_KEY = "SplashBanhao";
    private String APP_BEIANHAO_ONLINE_KEY = "SplashBeianhao";

    @Override
    public String getAppFilingsString() {
        // Asset access needs an Activity: the main activity is tried first, then the start
        // template; if neither is one, "" is returned without caching, so a later call tries
        // again.
        if (banhaoInfoList == null) {
            Context mainContext = UserAppHelper.getInstance().getMainAct();
            if (mainContext instanceof Activity) {
                getBanhaoByPrivacy((Activity) mainContext);
            } else {
                StartPublicInterface startTemplate = ActManager.getInstance().getStartTemplate();
                if (startTemplate instanceof Activity) {
                    getBanhaoByPrivacy((Activity) startTemplate);
                } else {
                    return "";
                }
            }
        }
        if (banhaoInfoList != null) {
            for (String str : banhaoInfoList) {
                // The first matching line wins, whether it came from online config or from
                // banhao.txt.
                if (str.contains(BEIAN_FLAG)) {
                    return str;
                }
            }
        }
        return "";
    }

    /**
     * @param activity 上下文
     * @return 备案描述的内容
     */
    @Override
    public List<String> getBanhaoByPrivacy(Activity activity) {
        if (banhaoInfoList != null) {//已经获取过则直接返回
            return banhaoInfoList;
        }
        List<String> list = new ArrayList<>();
        try {
            boolean sHasOnLineBanhao = false;
            boolean isOnlineApp;
            String banhaoContent = OnlineConfigAgent.getConfigParams(BANHAO_ONLINE_KEY);
            Logger.LogD(TAG, "获取在线参数版号结果：" + banhaoContent);
            sHasOnLineBanhao = !TextUtils.isEmpty(banhaoContent);
            // With the value "1", sHasOnLineBanhao stays true, so banhao.txt later contributes
            // only its BEIAN_FLAG lines.
            if (sHasOnLineBanhao && !TextUtils.equals(banhaoContent, "1")) {
                // Literal backslash-n sequences become real line breaks and doubled breaks
                // collapse before the split; for example "A\\nB C\\n\\nD" yields rows "A", "B C",
                // "D".
                String aritcleString = banhaoContent.replace("\\n", "\n").replace("\n\n", "\n");
                String[] rows = aritcleString.split("\n");
                int i = 0;
                for (String str : rows) {
                    // All whitespace inside the row is removed, not just at its ends, so "B C" is
                    // stored as "BC"; only the first six non-empty rows are kept.
                    str = str.replaceAll("\\s+", "");
                    if (str.length() > 0) {
                        if (i < 6) {
                            list.add(str.trim());
                            ++i;
                        }
                    }
                }
            }

            String appBeianhao = OnlineConfigAgent.getConfigParams(APP_BEIANHAO_ONLINE_KEY);
            Logger.LogD(TAG, "获取在线参数APP备案号内容结果：" + appBeianhao);
            isOnlineApp = !TextUtils.isEmpty(appBeianhao);
            if (isOnlineApp && !TextUtils.equals(appBeianhao, "1")) {
                list.add(appBeianhao);
            }

            //在线版号或在线APP备案号缺失时读取banhao.txt补充
            if (!sHasOnLineBanhao || !isOnlineApp) {
                Logger.LogD(TAG, (sHasOnLineBanhao ? "没有在线APP备案号"
                        : isOnlineApp ? "没有在线版号信息" : "没有在线版号信息,也没有在线APP备案号") + ",准备读取banhao.txt");
                //自身的资源访问流
                InputStream in = activity.getAssets().open("banhao.txt");
                //转换流 处理中文乱码
                InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                //设置输入流
                BufferedReader reader = new BufferedReader(inputStreamReader);

                String line = null;
                int i = 0;
                while ((line = reader.readLine()) != null) {
                    if (line == null || line.length() == 0)
                        continue;
                    String channeltmpName = line.replaceAll("\\s+", "");
                    if (channeltmpName.length() <= 0)
                        continue;
                    // With neither online value, every non-blank line is kept, trimmed, in file
                    // order.
                    if (!sHasOnLineBanhao && !isOnlineApp) {
                        list.add(line.trim());
                        continue;
                    }
                    boolean isAppBeianHaoLineContent = channeltmpName.contains(BEIAN_FLAG);
                    // With only the online banhao rows, the file supplies just its BEIAN_FLAG
                    // lines, appended after those rows.
                    if (sHasOnLineBanhao) {
                        if (isAppBeianHaoLineContent) {
                            list.add(line.trim());
                        }
                    }
                    // With only the online app value, non-flag file lines are inserted from index
                    // 0 upward, so they precede the online value in file order, and the file's own
                    // flag lines are dropped.
                    if (isOnlineApp) {
                        if (isAppBeianHaoLineContent) {
                            //取消此条备案号将其放入在线的APP备案号后面
                        } else {
                            list.add(i, line.trim());
                            ++i;
                        }
                    }
                }
                // Without online banhao rows, the first flag line is moved so it sits at index 6
                // when more than six other lines remain, otherwise at the end; for example, with
                // nine lines and the flag at index 2, removal leaves eight and it is reinserted as
                // the seventh.
                if(!sHasOnLineBanhao){
                    String beianhao = "";
                    for (String banhaoName : list) {
                        if (banhaoName.contains(BEIAN_FLAG)) {
                            beianhao = banhaoName;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(beianhao)) {
                        list.remove(beianhao);

                        if (list.size() > 6) {
                            list.add(6, beianhao);
                        } else {
                            list.add(beianhao);
                        }
                    }
                }
                reader.close();
            }
        } catch (Exception e) {
            // Lines added before the failure stay in list and are cached below.
            Logger.LogD("版号文件未配置,或者读取错误。");
        }
        banhaoInfoList = list;
        return list;
    }

    @Override
    public String getBanhaoCode() {
        // Stays "" if no line mentions ISBN, and the method then still returns "ISBN " rather than
        // an empty string.
        String publishCode = "";
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            InputStream in = UserAppHelper.curApp().getAssets().open(
                    "banhao.txt");
            // 转换流 处理中文乱码
            inputStreamReader = new InputStreamReader(in, "UTF-8");
            // 设置输入流
            reader = new BufferedReader(inputStreamReader);

            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line == null || line.length() == 0) {
                    continue;
                }
                //获取出版物号
                if (line.trim().contains("ISBN")) {
                    // Later matches overwrite earlier ones, so the last ISBN line in the file is
                    // used.
                    publishCode = line.trim();
                }
            }
            reader.close();
            // Spaces, ASCII colons, the label and "ISBN" are stripped before the prefix is added
            // back; "ISBN: 12-3" becomes "ISBN 12-3".
            return "ISBN " + publishCode.replace(" ", "").replace(":", "").replace("出版物号", "").replace("ISBN", "");
        } catch (Exception e) {
            Logger.LogD("版号文件未配置,或者读取错误。");
            return "";
        }finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 获取版号文件适应到游戏中 banhao.txt
     *
     * @return 版号内容
     */
    @Override
    public String getBanhaoInGame(Activity activity) {
        // The constant defaults to true, so banhao.txt is read unless it is explicitly disabled.
        if (!ConstantReader.getAdsContantValueBool("IsShowSplashBanhao", true)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            InputStream in = activity.getAssets().open("banhao.txt");
            // 转换流 处理中文乱码
            inputStreamReader = new InputStreamReader(in, "UTF-8");
            // 设置输入流
            reader = new BufferedReader(inputStreamReader);

            String line = null;
            int i = 0;
            while ((line = reader.readLine()) != null) {
                if (line == null || line.length() == 0)
                    continue;
                // Counts every non-empty line, including whitespace-only ones, which append
                // nothing after trimming but still move the count.
                i++;
                buffer.append(line.trim());
                //横版一行三个
                if (BaseActivityHelper.isPortrait(activity)) {
                    if (i % 2 == 0)
                        buffer.append("\n");
                } else {
                    if (i == 3)
                        buffer.append("\n");
                }
            }
            reader.close();
        } catch (Exception e) {
            // Whatever was appended before the failure is still returned.
            Logger.LogD(TAG,"版号文件未配置,或者读取错误。");
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.LogD(TAG,"版号内容："+buffer);
        return buffer.toString();
    }

    /**
     * 读取 banhao.txt 中的全部版号信息, 每行一条
     *
     * @return 版号内容
     */
    @Override
    public String getBanhaoString() {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        try {
            Context context = UserAppHelper.curApp();
            InputStream in = context.getAssets().open("banhao.txt");
            // 转换流 处理中文乱码
            inputStreamReader = new InputStreamReader(in, "UTF-8");
            // 设置输入流
            reader = new BufferedReader(inputStreamReader);

            String line = null;
            // Each non-empty line is trimmed and followed by "\n", so a non-empty result ends with
            // a line break and whitespace-only lines become bare breaks.
            while ((line = reader.readLine()) != null) {
                if (line == null || line.length() == 0)
                    continue;
                buffer.append(line.trim());
                buffer.append("\n");
            }
            reader.close();
        } catch (Exception e) {
            Logger.LogD("版号信息未配置或者读取错误");
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.LogD(TAG,"getGameBanhao buffer:"+buffer.toString());
        return buffer.toString();
    }

    @Override
    public void showBanhao(Context context) {
        // The page address comes from BanhaoUrlUtils for this context; the title string is fixed.
        WebViewHelper.showWebView(context, BanhaoUrlUtils.getUrl(context), "版号信息");
    }
}
