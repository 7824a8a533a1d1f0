/*
 * Queues analytics JSON records by token, stores them in a local events table and uploads them to
 * the token's configured server. Two handler threads split the work. The save worker writes rows
 * and then asks the send worker to flush. The send worker reads rows one at a time, posts each
 * one, and deletes it on success or when its data can never be sent. Both threads share one
 * database adapter and lock on it for every read, write and delete, while a failed flush round is
 * retried a fixed number of times and then rescheduled after a delay.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.common.newstatistic.utils.HttpService;
import com.common.newstatistic.utils.NDLog;
import com.common.newstatistic.utils.RemoteService;

import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送数据到服务器处理类
 */
class UserInfoDataHandle {
    /**
     * Tag for the save worker's logs; the send worker logs under the same text written out as
     * literals.
     */
    private static final String TAG = "NDStatistic.UserInfoDataHandle";

    static final String THREAD_NAME_SAVE_WORKER = "NData.sdk.UserInfoDataHandle.saveMessageWorker";
    static final String THREAD_NAME_SEND_WORKER = "NData.sdk.UserInfoDataHandle.sendMessageWorker";
    /**
     * Bundle key that carries a record's serialized JSON between threads; the send handler reads
     * the same key written as the literal "dataString", so both must change together.
     */
    private static final String KEY_DATA_STRING = "dataString";

    private final Context mContext;

    private final UserInfoDatabaseAdapter mDbAdapter;
    private final SendMessageWorker mSendMessageWorker;
    private final SaveMessageWorker mSaveMessageWorker;
    private final SystemInformation mSystemInformation;

    private SharedPreferences sharedPreferences;


    /**
     * One handle per application Context, guarded by synchronizing on the map itself.
     */
    private static final Map<Context, UserInfoDataHandle> sInstances = new HashMap<Context, UserInfoDataHandle>();

    /**
     * 获取UserInfoDataHandle实例
     * @param context 上下文
     * @return UserInfoDataHandle
     */
    static UserInfoDataHandle getInstance(Context context) {
        synchronized (sInstances) {
            // Normalizing to the application context makes every Activity or Service of one app
            // share the same handle, workers and threads.
            Context appContext = context.getApplicationContext();
            UserInfoDataHandle userInfoDataHandle;

            if (!sInstances.containsKey(appContext)) {
                userInfoDataHandle = new UserInfoDataHandle(appContext);
                sInstances.put(appContext, userInfoDataHandle);
            } else {
                userInfoDataHandle = sInstances.get(appContext);
            }

            return userInfoDataHandle;
        }
    }

    /**
     * 构造函数
     * @param context 上下文
     */
    UserInfoDataHandle(Context context) {
        // Keeping only the application context lets the cached handle outlive any Activity passed
        // in.
        mContext = context.getApplicationContext();

        NDContextConfig.getInstance(mContext);
        // Must be assigned before the send worker is built, because that worker's constructor
        // reads device info from this field.
        mSystemInformation = SystemInformation.getInstance(mContext);
        mDbAdapter = getDbAdapter(mContext);
        // Each worker starts its own HandlerThread here; getInstance keeps this to one pair of
        // threads per application.
        mSendMessageWorker = new SendMessageWorker();
        mSaveMessageWorker = new SaveMessageWorker();
    }

    /**
     * 线程，用于处理需要POST到server端的数据
     */
    private class SendMessageWorker {
        private static final int FLUSH_QUEUE = 0;
        /**
         * A marker posted while a flush runs and removed when it ends; it is never handled, only
         * tested with hasMessages so postToServer and posterToServerDelayed skip a token whose
         * flush is in progress.
         */
        private static final int FLUSH_QUEUE_PROCESSING = 1;
        private static final int FLUSH_QUEUE_OLD = 2;
        private static final int EMPTY_FLUSH_QUEUE = 3;
        private static final int SEND_TO_SERVER = 4;
        private static final int SEND_TO_DEBUG = 5;
        private static final String KEY_APP_ID = "#app_id";
        private static final String KEY_AUTOMATIC_DATA = "automaticData";
        private static final String KEY_DATA = "data";

        private Handler mHandler;
        /**
         * Guards posting, testing and removing FLUSH_QUEUE and marker messages, so a hasMessages
         * check and the send that follows it cannot interleave with the handler's removals.
         */
        private final Object mHandlerLock = new Object();
        private final JSONObject mDeviceInfo;
        /**
         * Built by the overridable getPoster, so a subclass can swap the HTTP client for every
         * request this worker makes.
         */
        private final RemoteService mPoster;
        //记录toast是否显示过
        private Map<String, Boolean> mToastShown = new HashMap<String, Boolean>();

        SendMessageWorker() {
            // The second argument is the thread priority; all handling below runs serially on this
            // one thread, so at most one flush runs at a time.
            HandlerThread thread = new HandlerThread(
                    THREAD_NAME_SEND_WORKER,
                    1);
            thread.start();

            mHandler = new AnalyticsMessageHandler(thread.getLooper());
            mPoster = getPoster();
            mDeviceInfo = new JSONObject(mSystemInformation.getDeviceInfo());
        }

        private class AnalyticsMessageHandler extends Handler {
            AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Every message carries its token in obj, and the config resolved from it supplies
                // server URL, socket factory and flush rules.
                String token = (String) msg.obj;

                NDUserInfoConfig config = UserInfoDataHandle.this.getConfig(token);
                if (config == null) {
                    NDLog.w("NDStatistic.UserInfoDataHandle", "Could found config object for token. Canceling...");
                    return;
                }

                switch (msg.what) {
                    case FLUSH_QUEUE:
                        synchronized (mHandlerLock) {
                            // Posting the marker and removing pending FLUSH_QUEUE messages under
                            // one lock merges duplicate flush requests queued earlier into this
                            // run, and callers see the marker until the run ends.
                            Message m = Message.obtain();
                            m.what = FLUSH_QUEUE_PROCESSING;
                            m.obj = token;
                            mHandler.sendMessage(m);

                            //SendMessageWorker已经拿到FLUSH_QUEUE消息并准备执行，这时这个token的FLUSH_QUEUE消息已经没有继续保留的意义了
                            removeMessages(FLUSH_QUEUE, token);
                        }

                        try {
                            // Runs synchronously on the handler thread, so the marker cannot be
                            // dispatched before it is removed below.
                            sendData(config);
                        } catch (RuntimeException e) {
                            NDLog.w("NDStatistic.UserInfoDataHandle", "Send data to server failed due to unexpected exception: "
                                    + e.getMessage());
                            e.printStackTrace();
                        }

                        synchronized (mHandlerLock) {
                            // Clearing the marker lets the next postToServer queue a new flush;
                            // afterFailRetry may already have cleared it, and removing it twice
                            // does nothing.
                            removeMessages(FLUSH_QUEUE_PROCESSING, token);
                        }

                        break;

                    case FLUSH_QUEUE_OLD:
                        try {
                            // The empty string is passed as the database token, so this uploads
                            // rows stored without a token while using the message token's config
                            // for URL and flush rules.
                            sendData("", config);
                        } catch (RuntimeException e) {
                            NDLog.w("NDStatistic.UserInfoDataHandle", "Send old data failed due to unexpected exception: "
                                    + e.getMessage());
                            e.printStackTrace();
                        }
                        break;

                    case EMPTY_FLUSH_QUEUE:
                        synchronized (mHandlerLock) {
                            // Arrives at the front of the queue, so it drops flushes already
                            // waiting for this token before any of them runs.
                            removeMessages(FLUSH_QUEUE, token);
                        }
                        break;

                    case SEND_TO_SERVER:
                        try {
                            Bundle bundle = msg.getData();
                            String dataString = bundle.getString("dataString");
                            // A message without the serialized record is ignored.
                            if (dataString == null) return;
                            JSONObject dataJson = new JSONObject(dataString);
                            //将dataJson放入Array中发送
                            sendData(config, dataJson);
                        } catch (Exception e) {
                            // Direct sends are never written to the table, so a record that fails
                            // here is lost after this log.
                            NDLog.e("NDStatistic.UserInfoDataHandle", "Exception occurred when sending message to Server: " + e.getMessage());
                        }

                        break;

                    case SEND_TO_DEBUG:
                        try {
                            Bundle bundle = msg.getData();
                            String dataString = bundle.getString("dataString");
                            if (dataString == null) return;
                            JSONObject dataJson = new JSONObject(dataString);
                            // In debug mode nothing is posted from here; the record is only stored
                            // when the config reports normal mode.
                            sendDebugData(config, dataJson);
                        } catch (Exception e){
                            NDLog.e("NDStatistic.UserInfoDataHandle","Exception occurred when sending message to Server: " + e.getMessage());
                            if (config.shouldThrowException()) {
                                // Thrown on the worker thread, so it escapes handleMessage and is
                                // not caught anywhere in this class.
                                throw new NDDebugException(e);
                            }
                            // Outside debug-only mode the failed record falls back to the table,
                            // so a later flush can upload it.
                            if (!config.isDebugOnly()) {
                                Bundle bundle = msg.getData();
                                String dataString = bundle.getString("dataString");
                                if (dataString == null) return;
                                JSONObject dataJson = null;
                                try {
                                    dataJson = new JSONObject(dataString);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                saveUserData(dataJson, token);
                            }
                        }
                        break;
                }
            }
        }

        //是否发送失败
        boolean failSend = false;
        //默认重试次数
        int retryCount = getFailRetryCount();

        /**
         * Debug模式下，普通配置时将数据保存到数据库
         *
         * @param dataJson JSONObject
         * @throws IOException
         * @throws RemoteService.ServiceUnavailableException
         * @throws JSONException
         */
        private void sendDebugData(NDUserInfoConfig config, JSONObject dataJson)
                throws IOException, RemoteService.ServiceUnavailableException, JSONException {
            // Records under any other mode are dropped here without error.
            if (config.isNormal()) {
                saveUserData(dataJson, config.mToken);
            }
        }

        /**
         * 发送该配置Token下缓存的数据
         *
         * @param config 配置
         */
        private void sendData(NDUserInfoConfig config) {
            // Uses the config's own token as the database token, so this flushes the rows saved
            // for that config.
            sendData(config.mToken, config);
        }

        /**
         * 自动构造需要提交的数据结构
         *
         * @param dataJson JSONObject
         * @throws IOException
         * @throws RemoteService.ServiceUnavailableException
         * @throws JSONException
         */
        private void sendData(NDUserInfoConfig config,
                              JSONObject dataJson)
                throws IOException, RemoteService.ServiceUnavailableException, JSONException {
            //token为空时不发送
            if (TextUtils.isEmpty(config.mToken)) {
                // An empty config token drops the record silently, without storing it.
                return;
            }

            JSONArray automaticData = new JSONArray();
            // The record is wrapped as {"data":[record]}, a one-element batch.
            automaticData.put(dataJson);

            JSONObject postElements = new JSONObject();
            postElements.put("data", automaticData);

            String eventsData = postElements.toString();

            String response = mPoster.performRequest(config.getServerUrl(),
                    eventsData, false, config.getSSLSocketFactory(), "event");
            // A response that is not JSON or lacks a "code" field throws JSONException after the
            // data was already posted, and the caller only logs it.
            JSONObject jsonObject = new JSONObject(response);
            String ret_code = jsonObject.getString("code");
            NDLog.i("NDStatistic.UserInfoDataHandle", "ret code: " + ret_code + ", upload message:\n" + postElements.toString(4));
        }

        void afterFailRetry(String token, boolean exceptionOccur) {
            synchronized (mHandlerLock) {
                // The marker is removed first because posterToServerDelayed refuses to schedule
                // while it is present; with the default interval of 30000 ms the next flush comes
                // 30 s later.
                mHandler.removeMessages(FLUSH_QUEUE_PROCESSING, token);
                posterToServerDelayed(token,
                        getSendInterval());
            }

            if (exceptionOccur) {
                NDLog.e("NDStatistic.UserInfoDataHandle", "Retry count is exhausted, Gonna send request after = " + getSendInterval() / 1000 + "(s)");
            } else {
                NDLog.e("NDStatistic.UserInfoDataHandle", "Network is not available, Gonna send request after = " + getSendInterval() / 1000 + "(s)");
            }
        }

        private boolean getNeedRequestCountRetry() {
            // Trace with the default of 5: failures move retryCount 5→4, 4→3, 3→2 and 2→1, each
            // allowing another attempt; at 1, (1 - 1) > 0 is false, so the fifth failure ends the
            // round.
            return failSend && (retryCount - 1) > 0;
        }

        void resetFailRetryState() {
            // Called after every successful delete and whenever a round gives up, so each new run
            // of failures starts again from the full count.
            failSend = false;
            retryCount = getFailRetryCount();
        }

        void postOldDataToServer(String token) {
            if (!TextUtils.isEmpty(token)) {
                Message msg = Message.obtain();
                msg.what = FLUSH_QUEUE_OLD;
                msg.obj = token;
                mHandler.sendMessage(msg);
            }
        }

        void emptyQueue(String token) {
            if (!TextUtils.isEmpty(token)) {
                Message msg = Message.obtain();
                msg.what = EMPTY_FLUSH_QUEUE;
                msg.obj = token;
                // Sent at the front so it overtakes flushes already queued for this token.
                mHandler.sendMessageAtFrontOfQueue(msg);
            }
        }

        void postToServer(String token) {
            synchronized (mHandlerLock) {
                // Skips while a flush for this token is in progress; requests queued before a
                // flush starts are merged by the handler's removeMessages, so repeated calls do
                // not pile up uploads.
                if (mHandler != null && !mHandler.hasMessages(FLUSH_QUEUE_PROCESSING, token)) {
                    Message msg = Message.obtain();
                    msg.what = FLUSH_QUEUE;
                    msg.obj = token;
                    mHandler.sendMessage(msg);
                }
            }
        }

        void postToServer(JSONObject dataJson, String key) {
            if (dataJson == null) return;
            Message msg = Message.obtain();
            msg.what = SEND_TO_SERVER;
            msg.obj = key;
            Bundle bundle = new Bundle();
            // The record travels as a string in the Bundle and is parsed again on the worker
            // thread, so later changes to the caller's JSONObject do not reach the upload.
            bundle.putString(KEY_DATA_STRING, dataJson.toString());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        void postToDebug(JSONObject dataJson, String key) {
            if (dataJson == null) return;
            Message msg = Message.obtain();
            msg.what = SEND_TO_DEBUG;
            msg.obj = key;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_DATA_STRING, dataJson.toString());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        /**
         * 支持延时的发送（非对外接口）
         * @param token
         * @param delay
         */
        void posterToServerDelayed(String token, long delay) {
            synchronized (mHandlerLock) {
                // Unlike postToServer, this also skips when a flush is already queued, so retries
                // never stack more than one pending flush per token.
                if (mHandler != null &&
                        !mHandler.hasMessages(FLUSH_QUEUE, token) &&
                        !mHandler.hasMessages(FLUSH_QUEUE_PROCESSING, token)) {

                    Message msg = Message.obtain();
                    msg.what = FLUSH_QUEUE;
                    msg.obj = token;

                    try {
                        // The delay is in milliseconds.
                        mHandler.sendMessageDelayed(msg, delay);
                    } catch (IllegalStateException e) {
                        NDLog.w("NDStatistic.UserInfoDataHandle", "The app might be quiting: " + e.getMessage());
                    }
                }
            }
        }

        /**
         * 逐条取出数据库中缓存的数据并发送，失败时按重试次数重发
         *
         * @param token String token
         * @param config 配置
         */
        private void sendData(String token, NDUserInfoConfig config) {
            String[] eventsData;

            if (config == null) {
                NDLog.w("NDStatistic.UserInfoDataHandle", "Could found config object for sendToken. Canceling...");
                return;
            }

            //token为空时稍后再发送
            if (TextUtils.isEmpty(config.mToken)) {
                // An empty config token is not treated as an error; the token is retried after
                // getSendInterval.
                afterFailRetry(token, false);
                return;
            }

            try {
                // Going offline schedules a retry. When the config refuses the current network
                // type, the method simply returns and waits for the next flush request.
                if (!mSystemInformation.isOnline()) {
                    //Not allow send data to server
                    afterFailRetry(token, false);
                    return;
                }

                if (!config.isShouldFlush(mSystemInformation.getNetworkType())) {
                    return;
                }
            } catch (Exception e) {
                // A failure in these checks is only printed, and the upload proceeds as if the
                // checks had passed.
                e.printStackTrace();
            }

            while (true) {
                synchronized (mDbAdapter) {
                    // Asks for one row at a time; the result is read as [row id, JSON array text],
                    // and null ends the flush.
                    eventsData = mDbAdapter
                            .generateDataString(DatabaseAdapter.Table.EVENTS, token, 1);
                }

                if (eventsData == null) {
                    return;
                }

                String lastId = eventsData[0];
                String rawMessage = eventsData[1];

                String useMessage;
                boolean deleteEvents = false;
                int queueCount;

                try {
                    // tries to send data to server
                    JSONArray rawJsonArray;
                    try {
                        rawJsonArray = new JSONArray(rawMessage);
                    } catch (final JSONException e) {
                        NDLog.w("NDStatistic.UserInfoDataHandle", "The data is invalid: " + rawMessage);
                        throw e;
                    }
                    //取出第一条数据发送
                    JSONObject sendJsonObject = (JSONObject) rawJsonArray.get(0);
                    useMessage = sendJsonObject.toString();
                    // Set before posting, so a catch below keeps or clears it;
                    // MalformedInputException leaves it true, and the row is dropped.
                    deleteEvents = true;
                    String response = mPoster.performRequest(config.getServerUrl(),
                            useMessage, false, config.getSSLSocketFactory(), "event");
                    NDLog.i("NDStatistic.UserInfoDataHandle", "ret code: " + new JSONObject(response).getString("code")
                            + ", upload message:\n" + sendJsonObject.toString(4));
                } catch (MalformedInputException e) {
                    // MalformedInputException is a kind of IOException, so it must be caught
                    // before the broader clause below.
                    String error = "Cannot interpret " + config.getServerUrl() + " as a URL. The data will be deleted.";
                    if (!TextUtils.isEmpty(error)) {
                        NDLog.e("NDStatistic.UserInfoDataHandle", error);
                    }
                } catch (IOException e) {
                    String error = "Cannot post message to server,because 【 " + e.getMessage() + "】";
                    if (!TextUtils.isEmpty(error)) {
                        NDLog.e("NDStatistic.UserInfoDataHandle", error);
                    }
                    // Network errors keep the row so a later attempt can send it.
                    deleteEvents = false;
                } catch (final RemoteService.ServiceUnavailableException e) {
                    String error = "Cannot post message to " + config.getServerUrl();
                    if (!TextUtils.isEmpty(error)) {
                        NDLog.e("NDStatistic.UserInfoDataHandle", error);
                    }
                    deleteEvents = false;
                } catch (final JSONException e) {
                    String error = "Cannot post message due to JSONException, the data will be deleted";
                    if (!TextUtils.isEmpty(error)) {
                        NDLog.e("NDStatistic.UserInfoDataHandle", error);
                    }
                    // Stored text that is not a JSON array, or a response without a code, deletes
                    // the row, since retrying the same text could not succeed.
                    deleteEvents = true;
                } finally {
                    if (deleteEvents) {
                        synchronized (mDbAdapter) {
                            // Deletes using lastId and returns a count that serves as the loop
                            // condition; a count of zero or less ends the loop.
                            queueCount = mDbAdapter
                                    .cleanupEvents(lastId, DatabaseAdapter.Table.EVENTS, token);
                        }
                        String logMessage = String.format(Locale.CHINA, "Events flushed. [left = %d]", queueCount);
                        NDLog.i("NDStatistic.UserInfoDataHandle", logMessage);

                        resetFailRetryState();
                    } else {
                        //发送失败时重试
                        failSend = true;
                        if (getNeedRequestCountRetry()) {
                            --retryCount;

                            String logMessage2 = String.format(Locale.CHINA, "Gonna send request again...，Left retry count is 【 %s / %s 】", retryCount, getFailRetryCount());
                            NDLog.e("NDStatistic.UserInfoDataHandle", logMessage2);

                            // A positive count makes the loop read again at once, with no pause
                            // between attempts; the failed row was not deleted.
                            queueCount = 1;
                        } else {
                            resetFailRetryState();
                            // Out of attempts: the counter is refilled and the token is
                            // rescheduled after getSendInterval, ending this loop.
                            afterFailRetry(token, true);
                            queueCount = 0;
                        }
                    }
                }
                if (queueCount <= 0) {
                    break;
                }
            }
        }
    }

    /**
     * 处理存储数据
     */
    private class SaveMessageWorker {
        private static final int ENQUEUE_EVENTS = 0;
        private static final int EMPTY_QUEUE = 1;
        private static final int TRIGGER_FLUSH = 2;
        private final Handler mHandler;

        SaveMessageWorker(){
            // This thread is separate from the sender, so database writes continue while an upload
            // waits on the network.
            HandlerThread thread = new HandlerThread(
                    THREAD_NAME_SAVE_WORKER,
                    1
            );
            thread.start();

            mHandler = new AnalyticsSaveMessageHandler(thread.getLooper());
        }

        void saveToDatabase(JSONObject json, String token) {
            Message m = Message.obtain();
            m.what = ENQUEUE_EVENTS;
            m.obj = token;

            Bundle bundle = new Bundle();
            // Serializing here takes a snapshot of the record at call time.
            bundle.putString(KEY_DATA_STRING, json.toString());
            m.setData(bundle);

            if (mHandler != null) mHandler.sendMessage(m);
        }

        void triggerFlush(String token) {
            // If writes for this token are still waiting on this thread, the flush is queued
            // behind them so it runs only after they reach the table; otherwise the send worker is
            // asked directly.
            if (mHandler.hasMessages(ENQUEUE_EVENTS, token)) {
                Message m = Message.obtain();
                m.what = TRIGGER_FLUSH;
                m.obj = token;
                mHandler.sendMessage(m);
            } else {
                mSendMessageWorker.postToServer(token);
            }
        }

        void emptyQueue(String token) {
            Message m = Message.obtain();
            m.what = EMPTY_QUEUE;
            m.obj = token;

            // Placed at the front of the queue so the clear is handled before writes already
            // waiting.
            if (mHandler != null) mHandler.sendMessageAtFrontOfQueue(m);
        }

        private class AnalyticsSaveMessageHandler extends Handler {
            AnalyticsSaveMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ENQUEUE_EVENTS) {
                    try {
                        String token = (String) msg.obj;

                        Bundle bundle = msg.getData();
                        String dataString = bundle.getString(KEY_DATA_STRING);
                        if (dataString == null) return;
                        JSONObject dataJson = new JSONObject(dataString);
                        int ret;
                        synchronized (mDbAdapter) {
                            // The same lock the sender holds while reading and deleting, so a
                            // write never overlaps a row read or cleanup.
                            ret = mDbAdapter.addJSON(dataJson, DatabaseAdapter.Table.EVENTS, token);
                        }
                        if (ret < 0) {
                            NDLog.w(TAG, "Save data to database failed.");
                        } else {
                            NDLog.i(TAG, "Data enqueued():\n" + dataJson.toString(4));
                        }

                        // Runs even when the write failed, so a flush is requested after every
                        // record.
                        checkSendStrategy(token, ret);
                    } catch (Exception e) {
                        NDLog.w(TAG, "handleData error: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else if (msg.what == EMPTY_QUEUE) {
                    String token = (String) msg.obj;
                    // Pending flushes on the send thread are cancelled first. This thread's
                    // waiting writes and triggers are dropped next, and only then are the stored
                    // rows deleted, so no write already queued here can re-add rows after the
                    // clear.
                    mSendMessageWorker.emptyQueue(token);
                    synchronized (mHandler) {
                        mHandler.removeMessages(TRIGGER_FLUSH, token);
                        mHandler.removeMessages(ENQUEUE_EVENTS, token);
                    }
                    synchronized (mDbAdapter) {
                        mDbAdapter.cleanupEvents(DatabaseAdapter.Table.EVENTS, (String) msg.obj);
                    }
                } else if (msg.what == TRIGGER_FLUSH) {
                    mSendMessageWorker.postToServer((String) msg.obj);
                }
            }
        }

        /**
         * 数据保存后立即请求发送
         * @param token
         * @param ret
         */
        private void checkSendStrategy(String token, int ret){
            // ret is not consulted, so every saved record requests an upload immediately;
            // postToServer drops the request while a flush for the token is running.
            mSendMessageWorker.postToServer(token);
        }
    }

    /**
     * 构造网络请求对象，子类可以复写
     * @return RemoteService
     */
    protected RemoteService getPoster() {
        // Called once per SendMessageWorker, during this object's construction.
        return new HttpService();
    }

    /**
     * 调用方法中转函数 - 保存数据
     * @param json 数据
     * @param token 配置
     */
    void saveUserData(JSONObject json, String token) {
        saveUserData(json, token, false);
    }

    /**
     * 调用方法中转函数 - 数据进入保存队列
     * @param json 数据
     * @param token 配置
     * @param now 未使用
     */
    void saveUserData(JSONObject json, String token, boolean now) {
        // The write never happens on the caller's thread; the record is handed to the save worker.
        mSaveMessageWorker.saveToDatabase(json, token);
    }

    /**
     * 获取发送时间间隔
     * @return int
     */
    protected int getSendInterval() {
        // Milliseconds: 30 * 1000 is 30 s, the delay before a rescheduled flush.
        return 30 * 1000;
    }

    /**
     * 获取失败重试次数
     * @return int
     */
    protected int getFailRetryCount() {
        // Attempts per flush round, counting the first: with 5, a row is posted up to five times
        // before the round is rescheduled.
        return 5;
    }

    /**
     * 判断是否可以执行上传操作
     * @return boolean
     */
    protected boolean canUploadJudgement() {
        return false;
    }

    /**
     * 得到授权后执行操作
     */
    protected void canUploadAccepted() {
    }

    /**
     * 直接将数据提交给服务器
     * @param clickData JSONObject
     * @param token String
     */
    void postClickData(JSONObject clickData, String token) {
        // Bypasses the table: the record is posted once and is not kept if the post fails.
        mSendMessageWorker.postToServer(clickData, token);
    }

    /**
     * 获取配置
     * @param token 配置Token
     * @return Config
     */
    protected NDUserInfoConfig getConfig(String token) {
        // Resolved for every send-thread message; a null result makes the handler drop that
        // message.
        return NDUserInfoConfig.getInstance(mContext, token);
    }

    /**
     * 获取数据库适配器
     * @param context 上下文
     * @return 数据库适配器
     */
    protected UserInfoDatabaseAdapter getDbAdapter(Context context) {
        // Overridable, and called from the constructor before either worker exists.
        return UserInfoDatabaseAdapter.getInstance(context);
    }

    /**
     * 空数据队列
     * @param token String
     */
    void emptyMessageQueue(String token) {
        // Routed through the save worker so the clear overtakes pending writes there and then
        // cancels flushes on the send worker.
        mSaveMessageWorker.emptyQueue(token);
    }

    /**
     * FlushOldData
     * @param token String
     */
    void flushOldData(String token) {
        // Uploads rows stored under the empty token, using this token's config.
        mSendMessageWorker.postOldDataToServer(token);
    }

    /**
     * 触发发送数据
     * @param token String
     */
    void flush(String token) {
        // Goes through the save worker, so records handed in before this call are written before
        // the upload starts.
        mSaveMessageWorker.triggerFlush(token);
    }

    /**
     * 向Debug服务器POST Debug数据
     * @param json JSONObject
     * @param token String
     */
    void postToDebug(JSONObject json, String token) {
        // The record goes to the send thread, where sendDebugData decides whether it is stored.
        mSendMessageWorker.postToDebug(json, token);
    }
}
