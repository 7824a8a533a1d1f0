/*
 * Welcome-screen helper that treats the minimum time as reached when the countdown starts. It
 * starts initialization from the periodic timer rather than from resume, and a resume with ready
 * state 1 finishes the task.
 */
package com.weltaria.common.act;

import com.weltaria.common.UserApp;

/**
 * 创建 国外欢迎界面 的帮助类
 */
public class WelcomeActHelperInForeign extends WelcomeActHelper {

    public WelcomeActHelperInForeign() {
        super();
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign Create ");
    }

    @Override
    public void handleResume() {
        super.handleResume();
        //资源已经初始化完成，通知退出
        if(iWelcomeView.getWelcomeActInitReadyState() == 1){
            notifyTaskFinish();
        }
    }

    @Override
    public void startCountDown() {
        super.startCountDown();
        //国外版本 进入就触发最短显示时间到达
        arriveShowMinTime = true;
    }

    /**
     * Ticks while the activity is not running change nothing.
     */
    @Override
    protected void timerPeriod(){
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign 定时器打印"
                + " realCostTime：" + realCostTime + ",mActivityRunning: "+mActivityRunning+",showMaxTime: "+showMaxTime + ",showMinTime: "+showMinTime  + ",readyState: "+iWelcomeView.getWelcomeActInitReadyState());
        // The first running tick triggers initialization; each later tick adds 200 ms and checks
        // for timeouts, so five later ticks add 1000 ms to realCostTime.
        if (mActivityRunning) {
            if(isActivityTaskInit){
                realCostTime += 200L;
                checkTaskTimeout();//检查各种任务有没有超时的情况
            }else{
                isActivityTaskInit = true;
                iWelcomeView.notifyInitTask();
                copyAppShowIcon();
            }
        }
    }

}
