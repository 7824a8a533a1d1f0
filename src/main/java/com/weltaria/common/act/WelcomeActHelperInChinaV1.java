/*
 * Welcome-screen helper that starts initialization as soon as the countdown begins, or on the
 * first resume after it, without waiting for resources. It enforces a minimum display time read
 * from config in 200 ms units.
 */
package com.weltaria.common.act;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;

/**
 * 创建V1版本 中国欢迎界面 的帮助类 不等资源初始化完成
 */
public class WelcomeActHelperInChinaV1 extends WelcomeActHelper {
    private String WELCOME_ACT_HELPER_MIN_TIME = "WelcomeActHelperMinTime";
    private static final int SHOW_MIN_TIME = 6;//最少显示欢迎时间 单位200毫秒


    public WelcomeActHelperInChinaV1() {
        super();
        // With the default 6 this gives 6 * 200 = 1200 ms.
        showMinTime = ContantReader.getAdsContantValueInt(WELCOME_ACT_HELPER_MIN_TIME ,SHOW_MIN_TIME) * 200L;
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV1 Create ");
    }

    /**
     * Marks the minimum time as reached and finishes at once unless the ready state is 0.
     */
    @Override
    protected void checkWelcomeIsReady(){
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV1： checkWelcomeIsReady ");
        arriveShowMinTime = true;
        if(iWelcomeView.getWelcomeActInitReadyState() != 0){
            notifyTaskFinish();
        }
    }

    /**
     * isActivityTaskInit is set before notifyInitTask, so initialization starts only once across
     * resume and countdown.
     */
    @Override
    public void handleResume() {
        super.handleResume();
        //不等资源  中国版本 这里使用 就是用来初始化资源的
        if(!isActivityTaskInit && isStartCountDown){
            isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }

        //中国V1 版本初始化了，通知任务结束
        if(iWelcomeView.getWelcomeActInitReadyState() == 1){
            notifyTaskFinish();
        }
    }

    /**
     * 延迟最短显示时间后发送消息
     */
    public void sendShowMinMessage() {
        // Posts message 1 after showMinTime milliseconds.
        sHandler.sendEmptyMessageDelayed(1, showMinTime);
    }

    @Override
    public void startCountDown() {
        super.startCountDown();
        sendShowMinMessage();
        //中国V1欢迎界面启动后，开始初始化
        if(mActivityRunning){
            // Initializes here only if the activity is already running; otherwise the next
            // handleResume does it, since isStartCountDown is then set.
            isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
    }
}
