/*
 * Welcome helper variant for regions outside China that treats the minimum time as met at
 * countdown start and drives startup from its timer. Resume only finishes when init is already
 * ready. While the activity runs, each timer tick either starts the init task or, once it has
 * started, adds elapsed time and checks for timeout.
 */
package com.common.common.act;

import com.common.common.UserApp;

/**
 * function:Applicable to foreign version
 */
public class WelcomeActHelperInForeign extends  WelcomeActHelper{
    public WelcomeActHelperInForeign(){
        super();

        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign Create ");
    }


    @Override
    public void handleResume() {
        super.handleResume();

         //之前任务已经完成，这时候才唤起暂停时状态
        if (iWelcomeView.getWelcomeActInitReadyState() == 1)
            notifyTaskFinish();
    }

    @Override
    public void startCountDown(){
        super.startCountDown();

        this.arriveShowMinTime = true;

        //本就是重建
        if(mActivityRunning){
            this.isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
    }

    @Override
    protected void timerPeriod()
    {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign 定时器打印 realCostTime：" + realCostTime + ",mActivityRunning: " + mActivityRunning + ",showMaxTime: " + showMaxTime + ",showMinTime: " + showMinTime + ",readyState: " + iWelcomeView.getWelcomeActInitReadyState() );
        if(mActivityRunning) {
            //界面一显示就开始计时
            if(isActivityTaskInit){
                // Each running tick counts as 200 ms, so ten ticks after init give a realCostTime
                // of 2000 ms; ticks while the activity is not running add nothing.
                realCostTime += 200L;
                checkTaskTimeout();
            }else {
                //说明是重建从暂停状态唤起Activity导致的handleResume。
                    this.isActivityTaskInit = true;
                    iWelcomeView.notifyInitTask();
                    copyAppShowIcon();
            }
        }
    }
}
