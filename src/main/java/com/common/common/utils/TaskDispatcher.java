/*
 * Builds a task-definition XML text from asset files for one startup phase and hands it to
 * TaskerManager to run, logging progress and timings. Each executeX method names a phase and calls
 * mergeTasksFile, which fills a base template's two placeholders with main and sub task fragments.
 * execute then adds the project and starts the manager. A weakly held Context is also kept for
 * code running in another process.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.tasker.OnGetMonitorRecordCallback;
import com.common.tasker.OnProjectExecuteListener;
import com.common.tasker.TaskerConfig;
import com.common.tasker.TaskerManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * [任务调度工具]
 */
public class TaskDispatcher {

    private static final String TAG = "COM-TaskerDispatcher";
    /**
     * Holds only a weak reference, so the Context can still be collected; it is set once by
     * registerApplicationForOtherProcess.
     */
    private static WeakReference<Context> mApp;

    private static void execute(final Context context, final String projectName, final String taskLies) {
        // Tasker logging is switched off here, so the only trace of a run is this class's own
        // Logger output in the listeners below.
        TaskerConfig.setLoggable(false);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(taskLies.getBytes());
        // The project must be added to the TaskerManager before start() is called on that same
        // getInstance(context) manager.
        TaskerManager.getInstance(context)
                .addProjectsViaFile(inputStream, new OnProjectExecuteListener() {
                    @Override
                    public void onProjectStart() {
                        Logger.LogD(TAG, "【Project】【" + projectName + "】Project is start.");
                    }

                    @Override
                    public void onProjectFinish() {
                        Logger.LogD(TAG, "【Project】【" + projectName + "】Project is finished.");
                    }

                    @Override
                    public void onTaskFinish(String taskName) {
                        Logger.LogD(TAG, "【Project】【" + projectName + "】Task *** " + taskName + " *** is finish.");
                    }
                }, new OnGetMonitorRecordCallback() {

                    @Override
                    public void onGetProjectExecuteTime(long taskCost) {
                        Logger.LogD(TAG, "【Monitor】【" + projectName + "】Tasks cost total time " + taskCost + "(ms)");
                    }

                    @Override
                    public void onGetTaskExecuteRecord(Map<String, Long> taskCost) {
                        StringBuilder report = new StringBuilder("【Monitor】【" + projectName + "】Tasks cost time detail as follow. \n");
                        for (String name : taskCost.keySet()) {
                            // Values are unboxed from the Long map, so each entry adds one line of
                            // the form "【Task】name ，cost time is N(ms)".
                            long cost = taskCost.get(name);
                            report.append("【Task】")
                                    .append(name)
                                    .append(" ，cost time is ")
                                    .append(cost)
                                    .append("(ms)\n");
                        }
                        Logger.LogD(TAG, report.toString());
                    }
                });
        TaskerManager.getInstance(context).start();
    }

    public static void executeLaunch(final Context context) {
        // The single null arch type is skipped by the isEmpty check, so only it_launch_base.xml,
        // it_launch.xml and it_launch_sub.xml are read.
        execute(context, "LAUNCH", mergeTasksFile(context, "launch", new String[]{null}));
    }

    public static void executeStart(final Context context) {
        execute(context, "START", mergeTasksFile(context, "start", new String[]{null}));
    }

    public static void executeGame(final Context context) {
        // The project name only labels log lines; the asset prefix comes from the "game" argument
        // to mergeTasksFile.
        execute(context, "game", mergeTasksFile(context, "game", new String[]{null}));
    }

    public static void executeAgree(final Context context) {
        execute(context, "AGREE", mergeTasksFile(context, "agree", new String[]{null}));
    }

    public static void executeResume(final Context context) {
        execute(context, "RESUME", mergeTasksFile(context, "resume", new String[]{null}));
    }

    /**
     * For appType "launch" and arch type "x", it reads it_launch_base.xml and puts it_launchx.xml
     * then it_launch.xml in place of the main placeholder. It then puts it_launchx_sub.xml then
     * it_launch_sub.xml in place of the sub placeholder. The arch type is joined to the prefix
     * with no separator.
     */
    private static String mergeTasksFile(Context context, String appType, String... archTypes) {
        String directory = "it_" + appType;

        String base = getFile(directory + "_base.xml", context);
        StringBuilder allTasks = new StringBuilder();
        for (String archType : archTypes) {
            if (!TextUtils.isEmpty(archType)) {
                allTasks.append(getFile(directory + archType + ".xml", context));
            }
        }
        allTasks.append(getFile(directory + ".xml", context));
        // If the base file is absent, getFile returns "" and the replacements act on an empty
        // string, so the whole result is empty.
        String tasksTxt = base.replace("<!--TASKS_MAIN_REPLACEMENT-->", allTasks.toString());

        allTasks = new StringBuilder();
        for (String archType : archTypes) {
            if (!TextUtils.isEmpty(archType)) {
                allTasks.append(getFile(directory + archType + "_sub.xml", context));
            }
        }
        allTasks.append(getFile(directory + "_sub.xml", context));
        tasksTxt = tasksTxt.replace("<!--TASKS_SUB_REPLACEMENT-->", allTasks.toString());
        return tasksTxt;
    }

    /**
     * Reads an asset as text, joining lines with no newline between them. A missing file yields ""
     * silently. Other read errors are printed and return whatever text was read so far.
     */
    private static String getFile(String fileName, Context context) {
        StringBuilder txt = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                txt.append(line);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return txt.toString();
    }

    public static void registerApplicationForOtherProcess(Context app) {
        // Only the first registration is kept; later calls are ignored even if the earlier Context
        // has since been collected.
        if (mApp == null) {
            mApp = new WeakReference<>(app);
        }
    }


    /**
     * Returns null when nothing was registered or the referent was collected, so callers must
     * check.
     */
    public static Context getApplicationForOtherProcess() {
        if (mApp != null) {
            return mApp.get();
        }
        return null;
    }
}
