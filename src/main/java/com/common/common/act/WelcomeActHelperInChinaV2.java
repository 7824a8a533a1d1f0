/*
 * Welcome helper variant with no minimum display wait: the minimum is marked as reached as soon as
 * the countdown starts. Resume and rebuild handling otherwise match the V1 variant.
 */
package com.common.common.act;

import com.common.common.UserApp;

/**
 * function:arriveShowMinTime always true once the count down starts.
 */
public class WelcomeActHelperInChinaV2 extends WelcomeActHelper{
    public WelcomeActHelperInChinaV2(){
        super();
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV2 Create ");
    }


    @Override
    public void handleResume() {
        super.handleResume();

        // The isActivityTaskInit guard runs the init task at most once per helper.
        if(false == this.isActivityTaskInit && true == this.isStartCountDown){ //说明是重建从暂停状态唤起Activity导致的handleResume。
            this.isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
       //之前任务已经完成，这时候才唤起暂停时状态
        if (iWelcomeView.getWelcomeActInitReadyState() == 1)
            notifyTaskFinish();
    }

    @Override
    public void startCountDown(){
        super.startCountDown();

        // Unlike V1, no delayed message is posted, and the minimum counts as met immediately.
        this.arriveShowMinTime = true;

        //本就是重建
        if(mActivityRunning){
            this.isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
    }
}
