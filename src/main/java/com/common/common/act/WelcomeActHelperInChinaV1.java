/*
 * Welcome helper variant that holds the screen for a configurable minimum time. Starting the
 * countdown posts a delayed message, and checkWelcomeIsReady marks the minimum as reached but only
 * finishes if the view's init-ready state is nonzero. Both resume and countdown start launch the
 * view's init task when the activity is being rebuilt.
 */
package com.common.common.act;

import com.common.common.ConstantReader;
import com.common.common.UserApp;

/**
 * function:Applicable to older versions
 */
public class WelcomeActHelperInChinaV1 extends WelcomeActHelper{
    //最小展示时长（单位是1/5秒）
    private static final int SHOW_MIN_TIME = 6;
    private String WELCOME_ACT_HELPER_MIN_TIME = "WelcomeActHelperMinTime";

    public WelcomeActHelperInChinaV1(){
        super();

        // The configured value is in fifths of a second, so the default 6 becomes 6 * 200 = 1200
        // ms.
        this.showMinTime = ConstantReader.getAdsContantValueInt(WELCOME_ACT_HELPER_MIN_TIME,SHOW_MIN_TIME) * 200L;
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV1 Create ");
    }


    @Override
    protected void checkWelcomeIsReady() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV1： checkWelcomeIsReady ");
        this.arriveShowMinTime = true;
        //等待任务完成
        if (iWelcomeView.getWelcomeActInitReadyState() != 0)
            notifyTaskFinish();
    }

    @Override
    public void handleResume() {
        super.handleResume();

        // Setting isActivityTaskInit first keeps the init task from being started a second time on
        // a later resume.
        if(false == this.isActivityTaskInit && true == this.isStartCountDown){ //说明是重建从暂停状态唤起Activity导致的handleResume。
            this.isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
        //之前任务已经完成，这时候才唤起暂停时状态
        if (iWelcomeView.getWelcomeActInitReadyState() == 1)
            notifyTaskFinish();
    }

    public void sendShowMinMessage(){
        sHandler.sendEmptyMessageDelayed(1,this.showMinTime);
    }

    @Override
    public void startCountDown(){
        super.startCountDown();

        sendShowMinMessage();

        //本就是重建
        if(mActivityRunning){
            this.isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
    }
}
