/*
 * Sends GET and POST requests through OkHttp and reports each result as a NetworkResponse on the
 * main thread. Both handlers build an OkHttp request and pass it to handleRequest, which adds
 * headers, picks a client with the request's own timeout if one is set, and enqueues the call.
 * OkHttp callbacks are posted to mainHandler before the caller's interface runs. The shared client
 * exists only after onDefaultConfigurationSet, which in debug mode also logs whole exchanges
 * through ComHttpLogger.
 */
package com.common.net.engine;

import android.os.Handler;

import com.common.net.Header;
import com.common.net.NetManager;
import com.common.net.NetworkResponse;
import com.common.net.RequestConfiguration;
import com.common.net.RequestGetConfiguration;
import com.common.net.RequestPostConfiguration;
import com.common.net.common.NConstants;
import com.common.net.utils.JsonUtil;
import com.common.net.utils.NLog;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetlibOkhttp3Iml implements NetEngineI {

    /**
     * Base client; rebuilt on every onDefaultConfigurationSet call and null until the first one.
     */
    private OkHttpClient client;

    private static final String TAG = "NetlibOkhttp3Iml";
    /**
     * Created when the engine is constructed, so NetManager must already hold a context; it moves
     * every asynchronous result onto the main looper.
     */
    private final Handler mainHandler = new Handler(NetManager.getInstance().getContext().getMainLooper());

    @Override
    public void cancelAllRequest() {

        NLog.i(TAG, "cancelAllRequest");

        // cancel all running requests
        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    @Override
    public void handleGetRequest(RequestGetConfiguration configuration,
                                 NetworkResponse.NetWorkResponseInterface responseInterface) {
        NLog.i(TAG, "handleGetRequest");
        try {
            // url(String) rejects a malformed URL with IllegalArgumentException, which the catch
            // below handles.
            Request.Builder request = new Request.Builder().url(configuration.getUrl()).get();
            handleRequest(request, configuration, responseInterface);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A bad URL, or any IllegalArgumentException from handleRequest such as an invalid
            // header, is reported synchronously on the caller's thread with status 0 and a fixed
            // message, not through mainHandler.
            NetworkResponse response = new NetworkResponse(0, "url 链接地址错误".getBytes(),
                    true, 0, null);
            responseInterface.onResponse(response);
        }
    }

    @Override
    public void handlePostRequest(RequestPostConfiguration configuration,
                                  NetworkResponse.NetWorkResponseInterface responseInterface) {

        NLog.i(TAG, "handlePostRequest");

        // A null body becomes an empty one so the POST always carries a body.
        byte[] postByte = configuration.getPostBody() == null ? Util.EMPTY_BYTE_ARRAY : configuration.getPostBody();

        // A null content type gives no media type, and MediaType.parse returns null for a
        // malformed string, so in both cases the request goes out without a Content-Type.
        RequestBody requestBody = RequestBody
                .create(configuration.getContentType() == null ? null : MediaType.parse(configuration.getContentType()),
                        postByte);

        try {
            Request.Builder request = new Request.Builder().url(configuration.getUrl()).post(requestBody);
            handleRequest(request, configuration, responseInterface);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            NetworkResponse response = new NetworkResponse(0, "url 链接地址错误".getBytes(),
                    true, 0, null);
            responseInterface.onResponse(response);
        }

    }

    public void handleRequest(Request.Builder request, RequestConfiguration configuration,
                              final NetworkResponse.NetWorkResponseInterface responseOuter) {

        // Must be non-null; the loop dereferences it directly.
        Map<String, String> hash = configuration.getAppendHeaders();

        for (String name : hash.keySet()) {

            String value = hash.get(name);

            // Null values are dropped; addHeader keeps earlier values for the same name instead of
            // replacing them.
            if (value != null)
                request = request.addHeader(name, value);
        }

        final Request okHttp3Request = request.build();

        // Taken before enqueueing, so the reported time includes queueing, transfer and the wait
        // for the main thread.
        final long timeStart = System.currentTimeMillis();

        // 如果上层设值了超时时间，更换
        OkHttpClient callClient = client;
        if (configuration.getTimeOut() != 0) {
            // newBuilder shares the base client's connection pool, dispatcher and interceptors, so
            // only the three timeouts differ. Example: getTimeOut 3000 gives 3 s read, connect and
            // write limits for this call alone.
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            clientBuilder.readTimeout(configuration.getTimeOut(), TimeUnit.MILLISECONDS);
            clientBuilder.connectTimeout(configuration.getTimeOut(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(configuration.getTimeOut(), TimeUnit.MILLISECONDS);
            callClient = clientBuilder.build();
        }


        callClient.newCall(okHttp3Request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                final String msg = e.getMessage();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetworkResponse response;
                        // Failures carry status 0, the exception message as bytes or null, and no
                        // headers.
                        response = new NetworkResponse(0,
                                msg != null ? msg.getBytes() : null,
                                true, System.currentTimeMillis() - timeStart, null);

                        responseOuter.onResponse(response);
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // isSuccessful covers 200 to 299; any other status is closed and rerouted to
                // onFailure. Example: a 404 reaches the caller as status 0 with text starting
                // "Unexpected code".
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                final List<Header> headers = new ArrayList<>();
                Headers okHeaders = response.headers();

                int len = okHeaders.size();

                for (int i = 0; i < len; i++) {
                    // Copies every header in order, keeping repeated names as separate entries.
                    headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
                }

                ResponseBody body = response.body();
                // Read on OkHttp's thread before posting, since bytes() blocks on the network; it
                // also consumes and closes the body.
                final byte[] netBytes = body == null ? null : body.bytes();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetworkResponse data =
                                new NetworkResponse(response.code(), netBytes, true,
                                        System.currentTimeMillis() - timeStart, headers);
                        responseOuter.onResponse(data);
                    }
                });
            }
        });


    }

    @Override
    public void onDefaultConfigurationSet(Map<String, Object> map) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Values must be a Long and a Boolean; another type, such as an Integer timeout, fails the
        // cast with ClassCastException. Absent keys leave OkHttp's defaults.
        Long timeOut = (Long) map.get("CONFIG_TIMEOUT");
        Boolean isDebug = (Boolean) map.get("CONFIG_DEBUG");

        if (timeOut != null) {
            // The timeout is in milliseconds and applies to read, connect and write alike.
            builder.readTimeout(timeOut, TimeUnit.MILLISECONDS);
            builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeOut, TimeUnit.MILLISECONDS);
        }

        // An absent "CONFIG_DEBUG" is treated as false. Inside this branch
        // isDebug is always true, so the level is always FULL.
        if (Boolean.TRUE.equals(isDebug)) {
            Logger.init(NConstants.DEFAULT_TAG)
                    .hideThreadInfo()
                    .logLevel(isDebug ? LogLevel.FULL : LogLevel.NONE)
                    .methodOffset(2);

            // BODY level logs request and response lines, headers and bodies; as a network
            // interceptor it sees the request as actually sent.
            final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new ComHttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            builder.addNetworkInterceptor(logging);
        }

        // Rebuilds the client from scratch; per-request timeouts never replace it.
        client = builder.build();

        NLog.i(TAG, "configuration set!");

    }

    /**
     * Gathers the lines HttpLoggingInterceptor emits for one exchange into a single buffer and
     * prints them as one log entry.
     */
    private class ComHttpLogger implements HttpLoggingInterceptor.Logger {

        private StringBuilder mMessage = new StringBuilder();

        // 请求网络信息
        private synchronized void appendMessage(String message) {
            mMessage.append(message);
        }

        private synchronized void emptyMessage() {
            mMessage.setLength(0);
        }

        // 打印信息
        private synchronized void printMessage() {
            Logger.d(mMessage.toString());
        }

        @Override
        public void log(String message) {
            // A line opening a GET or POST resets the buffer; "--> END POST" does not match
            // because "END" comes first, and other methods never reset it.
            if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
                emptyMessage();
                appendMessage(("requestEngine：OkHttp3\n"));
            }
            if ((message.startsWith("{") && message.endsWith("}"))
                    || (message.startsWith("[") && message.endsWith("]"))) {
                message = JsonUtil.formatJson(message);
            }
            appendMessage(message.concat("\n"));
            // The final response line flushes the collected exchange; the text stays in the buffer
            // until the next request line.
            if (message.startsWith("<-- END HTTP")) {
                printMessage();
            }
        }
    }

    /**
     * Re-sends the same request while the response is not 2xx and fewer than maxRetry retries have
     * been counted. Example: maxRetry 2 with a server always answering 500 gives at most three
     * attempts and returns the last 500.
     */
    public class RetryIntercepter implements Interceptor {

        public int maxRetry;//最大重试次数
        private int retryNum = 0;

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            System.out.println("retryNum=" + retryNum);
            Response response = chain.proceed(request);

            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                System.out.println("retryNum=" + retryNum);
                response = chain.proceed(request);
            }
            return response;
        }
    }

}
