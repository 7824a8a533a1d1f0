/*
 * Assembles XML task definitions from assets and runs them as a named project through
 * TaskerManager. Each executeX entry point picks a file prefix, and mergeTasksFile splices main
 * and sub task fragments into the it_<name>_base.xml template at two marker comments. execute then
 * passes the merged string to TaskerManager with listeners that only log start, finish and
 * per-task timings, and finally calls start. Asset files that do not exist contribute empty text,
 * so a missing fragment simply yields fewer tasks. A weakly held Context can also be registered
 * and fetched for use by other processes.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lorlatra.common.tasker.OnGetMonitorRecordCallback;
import com.lorlatra.common.tasker.OnProjectExecuteListener;
import com.lorlatra.common.tasker.TaskerConfig;
import com.lorlatra.common.tasker.TaskerManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

public class TaskDispatcher {

    private static final String TAG = "COM-TaskerDispatcher";

    /**
     * Registers the merged XML as a project and then starts the manager. The project name is used
     * only in log lines.
     */
    private static void execute(Context context, final String projectName, String tasks) {

        // 设置任务日志是否显示
        TaskerConfig.setLoggable(false);
        // 将需要运行的任务添加至TaskerManager管理器
        ByteArrayInputStream bais = new ByteArrayInputStream(tasks.getBytes());
        // Projects are added from the merged XML before start is called on the same TaskerManager
        // instance obtained from getInstance(context).
        TaskerManager.getInstance(context).addProjectsViaFile(bais,
                // 设置任务运行监听
                new OnProjectExecuteListener() {

                    // 任务开始回调
                    @Override public void onProjectStart() {
                        DBTLogger.LogD(TAG,
                                "\u3010Project\u3011\u3010" + projectName + "\u3011Project is start.");
                    }

                    // 任务完成回调
                    @Override public void onProjectFinish() {
                        DBTLogger.LogD(TAG,
                                "\u3010Project\u3011\u3010" + projectName + "\u3011Project is finished.");
                    }

                    // 任务中的线程完成回调
                    @Override public void onTaskFinish(String taskName) {
                        DBTLogger.LogD(TAG,
                                "\u3010Project\u3011\u3010" + projectName + "\u3011Task *** " + taskName
                                        + " *** is finish.");
                    }
                },
                // 设置任务监视器，动态监测任务运行时间
                new OnGetMonitorRecordCallback() {
                    // 单个任务模块执行耗时
                    @Override public void onGetTaskExecuteRecord(Map<String, Long> taskExecuteRecord) {
                        // Builds one multi-line log entry with one line per task, for example
                        // "【Task】init ，cost time is 12(ms)".
                        StringBuilder taskRecorder =
                                new StringBuilder("【Monitor】【" + projectName + "】Tasks cost time detail as follow. \n");
                        for (String taskName : taskExecuteRecord.keySet()) {
                            taskRecorder.append("【Task】")
                                    .append(taskName)
                                    .append(" ，cost time is ")
                                    .append(taskExecuteRecord.get(taskName).longValue())
                                    .append("(ms)\n");
                        }
                        DBTLogger.LogD(TAG, taskRecorder.toString());
                    }

                    // 任务总体执行耗时
                    @Override public void onGetProjectExecuteTime(long totalTime) {
                        DBTLogger.LogD(TAG,
                                "\u3010Monitor\u3011\u3010" + projectName + "\u3011Tasks cost total time " + totalTime
                                        + "(ms)");
                    }
                });
        TaskerManager.getInstance(context).start();
    }

    /**
     * Passing (String) null as the only varargs element gives the array {null}, which
     * mergeTasksFile skips, so only the shared files are merged; the file prefix is "agree" while
     * the logged project name is "AGREE".
     */
    public static void executeAgree(Context context) {
        execute(context, "AGREE", mergeTasksFile(context, "agree", (String) null));
    }

    public static void executeGame(Context context) {
        // The project name here is lowercase "game", unlike the other uppercase names.
        execute(context, "game", mergeTasksFile(context, "game", (String) null));
    }

    public static void executeLaunch(Context context) {
        execute(context, "LAUNCH", mergeTasksFile(context, "launch", (String) null));
    }

    public static void executeStart(Context context) {
        execute(context, "START", mergeTasksFile(context, "start", (String) null));
    }

    /**
     * Example with name "launch" and companyNames {"X"}: the template is it_launch_base.xml; main
     * text is it_launchX.xml followed by it_launch.xml; sub text is it_launchX_sub.xml followed by
     * it_launch_sub.xml. Company fragments always precede the shared ones, and the company name is
     * appended to the prefix with no separator.
     */
    private static String mergeTasksFile(Context context, String name, String... companyNames) {
        String fileName = "it_" + name;
        // If the base template is missing, the result is "" and both replace calls do nothing, so
        // the project XML is empty.
        String result = getFile(fileName + "_base.xml", context);
        StringBuilder mainTasks = new StringBuilder();
        for(String companyName : companyNames) {
            if (!TextUtils.isEmpty(companyName)) {
                mainTasks.append(getFile(fileName + companyName + ".xml", context));
            }
        }
        mainTasks.append(getFile(fileName + ".xml", context));
        // String.replace substitutes every occurrence of the marker, not just the first.
        result = result.replace("<!--TASKS_MAIN_REPLACEMENT-->", mainTasks.toString());
        StringBuilder subTasks = new StringBuilder();
        for(String companyName : companyNames) {
            if (!TextUtils.isEmpty(companyName)) {
                subTasks.append(getFile(fileName + companyName + "_sub.xml", context));
            }
        }
        subTasks.append(getFile(fileName + "_sub.xml", context));
        result = result.replace("<!--TASKS_SUB_REPLACEMENT-->", subTasks.toString());
        return result;
    }

    /**
     * Lines are concatenated without newlines, so the returned text has all line breaks removed.
     * The reader uses the platform default charset.
     */
    private static String getFile(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (FileNotFoundException e) {
            // a missing task file simply contributes nothing
        } catch (IOException e) {
            // Other read errors are only printed, and whatever was read before the error is still
            // returned.
            e.printStackTrace();
        } finally {
            // The reader is closed in finally so the asset stream is released on every path.
            if(bf != null){
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Held weakly so that registering a Context does not keep it alive.
     */
    private static WeakReference<Context> mApp;
    public static void registerApplicationForOtherProcess(Context app){
        // Only the first registration is kept; later calls are ignored even if the referent has
        // since been cleared.
        if (mApp == null){
            mApp = new WeakReference<>(app);
        }
    }

    /**
     * Returns null if nothing was registered or the Context has been garbage collected.
     */
    public static Context getApplicationForOtherProcess(){
        Context context = null;
        if (mApp != null){
            context = mApp.get();
        }
        return context;
    }

}
