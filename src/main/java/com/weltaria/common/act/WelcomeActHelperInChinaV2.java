/*
 * Welcome-screen helper with no minimum display time. startCountDown marks it reached at once and
 * starts initialization if the activity is running, otherwise the next resume does. A resume with
 * ready state 1 finishes the task.
 */
package com.weltaria.common.act;

import com.weltaria.common.UserApp;

/**
 * 创建V2版本中国欢迎界面的帮助类 没有最短时间显示要求
 * */
public class WelcomeActHelperInChinaV2 extends WelcomeActHelper {

    public WelcomeActHelperInChinaV2() {
        super();
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV2 Create ");
    }

    @Override
    public void handleResume() {
        super.handleResume();
        //不等资源  中国版本 这里使用 就是用来初始化资源的
        if(!isActivityTaskInit  && isStartCountDown){
            isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
        //中国V2 版本初始化了，通知任务结束
        if(iWelcomeView.getWelcomeActInitReadyState() == 1){
            notifyTaskFinish();
        }
    }

    @Override
    public void startCountDown() {
        super.startCountDown();
        arriveShowMinTime = true;
        //中国V2欢迎界面启动后，开始初始化
        if(mActivityRunning){
            isActivityTaskInit = true;
            iWelcomeView.notifyInitTask();
            copyAppShowIcon();
        }
    }
}
