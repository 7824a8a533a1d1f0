/*
 * Tests the net library against LocalServer. It covers GET and POST through each NetEngineType via
 * NetManager and a RequestQueue, and retries that end at the error listener. It also checks that
 * an OkHttp per-request timeout does not carry over to the next request, that a stopped Volley
 * queue still answers, and that a two-file download resumes a cut file with a Range request. The
 * server gets its echo, fail and slow routes before each test and is stopped after it. Answers
 * arrive asynchronously, so waitFor idles the main looper in 10 ms steps until its condition holds
 * or 15 s pass.
 */
package com.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.common.net.common.NetEngineType;
import com.common.net.engine.NetEngineI;
import com.common.net.filedownload.DownloadListener;
import com.common.net.filedownload.DownloadManager;
import com.common.net.filedownload.DownloadService;
import com.common.net.filedownload.DownloadTask;
import com.common.net.toolbox.BeanRequest;
import com.common.stub.server.LocalServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The net library as the app starts it (NetManager.init in UserApp) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class NetLibTest {
    private static final String BASE = "http://127.0.0.1:" + LocalServer.DEFAULT_PORT;

    /** The JSON answer {"code":0,"data":{...}} of the echo service. */
    public static class Echo {
        /**
         * Filled from the answer's data object by field name, because EchoRequest names this class
         * as its bean type.
         */
        String method;
        String body;
    }

    static class EchoRequest extends BeanRequest<Echo> {
        EchoRequest(int method, String url, String body, Response.Listener<Echo> l, Response.ErrorListener e) {
            super(method, url, body, l, e);
        }

        @Override
        protected Class<Echo> getBeanClass() {
            return Echo.class;
        }
    }

    @Before
    public void server() throws Exception {
        // The echo route reports GET when the body is empty and POST otherwise, and returns the
        // body quoted as a JSON string, so a posted {"n":1} comes back as that exact text.
        LocalServer.start(LocalServer.DEFAULT_PORT)
                .serve("/netlib/echo", (path, query, body) -> "{\"code\":0,\"data\":{\"method\":\""
                        + (body.isEmpty() ? "GET" : "POST") + "\",\"body\":" + org.json.JSONObject.quote(body) + "}}")
                .serve("/netlib/fail", (path, query, body) -> {
                    // Every call to this route throws inside the handler, so each try fails.
                    throw new IllegalStateException("down");
                })
                .serve("/netlib/slow", (path, query, body) -> {
                    // Sleeps 400 ms, longer than the 100 ms timeout the OkHttp test sets on the
                    // request before it.
                    Thread.sleep(400);
                    return "{\"code\":0,\"data\":{\"method\":\"GET\"}}";
                });
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void getAndPostGoThroughBothEngines() throws Exception {
        // For each engine, GET goes through NetManager and POST through a fresh RequestQueue. The
        // two answers can arrive in either order, so the checks pick each by its method.
        for (NetEngineType engine : NetEngineType.values()) {
            final List<Echo> got = new ArrayList<>();
            Request<Echo> get = new EchoRequest(Request.Method.GET, BASE + "/netlib/echo", null, got::add, null)
                    .setNetEngineType(engine);
            Request<Echo> post = new EchoRequest(Request.Method.POST, BASE + "/netlib/echo", "{\"n\":1}", got::add, null)
                    .setNetEngineType(engine);
            NetManager.getInstance().sendRequest(get);
            new RequestQueue().add(post);
            waitFor(() -> got.size() == 2);
            // If the first answer is the GET, the expected value is compared with itself;
            // otherwise the second answer's method must be GET.
            assertEquals(engine + " GET", "GET", got.get(0).method.equals("GET") ? "GET" : got.get(1).method);
            Echo posted = got.get(0).method.equals("POST") ? got.get(0) : got.get(1);
            assertEquals(engine + " POST body", "{\"n\":1}", posted.body);
        }
    }

    @Test
    public void aFailingRequestIsRetriedThenReachesTheErrorListener() throws Exception {
        for (NetEngineType engine : NetEngineType.values()) {
            // The server's received log spans every engine's pass, so only the growth from this
            // count belongs to this pass.
            int before = countReceived("/netlib/fail");
            final List<VolleyError> errors = new ArrayList<>();
            NetManager.getInstance().sendRequest(new EchoRequest(Request.Method.GET, BASE + "/netlib/fail", null,
                    echo -> { }, errors::add).setNetEngineType(engine).setRetryCount(2));
            waitFor(() -> !errors.isEmpty());
            // Waits 300 ms more, so a late second error or extra retry would show up before the
            // counts are checked.
            idleFor(300);
            assertEquals(engine + " one error", 1, errors.size());
            assertEquals(engine + " first try and two retries", 3, countReceived("/netlib/fail") - before);
        }
    }

    @Test
    public void aShortTimeoutOfOneOkHttpRequestDoesNotStayForTheNext() throws Exception {
        // the engine as NetRequestHelper builds it; a Request always passes a timeout (10 s by default), 0 keeps the client's
        NetEngineI okHttp = new NetRequestHelper().getNetEngine(NetEngineType.OKHTTP);
        final List<NetworkResponse> got = new ArrayList<>();
        // The first request sets a 100 ms timeout; the second passes 0 and keeps the client's own.
        // The slow route takes 400 ms, so a 200 on the second shows the 100 ms did not stay on the
        // shared client.
        okHttp.handleGetRequest(get(BASE + "/netlib/echo", 100), got::add);
        waitFor(() -> got.size() == 1);
        okHttp.handleGetRequest(get(BASE + "/netlib/slow", 0), got::add);
        waitFor(() -> got.size() == 2);
        assertEquals("slow answer after the 100 ms request", 200, got.get(1).statusCode);
    }

    @Test
    public void aStoppedVolleyQueueStillAnswersLaterRequests() throws Exception {
        RequestQueue queue = new RequestQueue();
        final List<Echo> got = new ArrayList<>();
        queue.add(new EchoRequest(Request.Method.GET, BASE + "/netlib/echo", null, got::add, null)
                .setNetEngineType(NetEngineType.VOLLEY));
        waitFor(() -> got.size() == 1);
        // After stop, a request added later must still be answered.
        queue.stop();
        queue.add(new EchoRequest(Request.Method.GET, BASE + "/netlib/echo", null, got::add, null)
                .setNetEngineType(NetEngineType.VOLLEY));
        waitFor(() -> got.size() == 2);
    }

    private static RequestGetConfiguration get(String url, long timeOut) {
        RequestGetConfiguration configuration = new RequestGetConfiguration();
        configuration.setUrl(url);
        configuration.setTimeOut(timeOut);
        // An empty header map is given rather than leaving the headers unset.
        configuration.setAppendHeaders(new HashMap<String, String>());
        return configuration;
    }

    @Test
    public void twoFilesDownloadAndACutOneResumes() throws Exception {
        // Seeded random contents of 200 KiB and 50 KiB, so the saved files can be compared byte
        // for byte.
        final byte[] a = bytes(1, 200 * 1024);
        final byte[] b = bytes(2, 50 * 1024);
        final AtomicInteger aRequests = new AtomicInteger();
        final List<String> ranges = new ArrayList<>();
        LocalServer.get().serveRaw("/netlib/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                boolean isA = ex.getRequestURI().getPath().endsWith("a.bin");
                byte[] data = isA ? a : b;
                String range = ex.getRequestHeaders().getFirst("Range");
                OutputStream out = ex.getResponseBody();
                // A Range header reads "bytes=N-": the start is parsed from after the
                // six-character prefix up to the dash, and the rest is sent with 206. For example,
                // "bytes=102400-" on a.bin sends its last 102400 bytes.
                if (range != null) {
                    synchronized (ranges) {
                        ranges.add(range);
                    }
                    int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    ex.sendResponseHeaders(206, data.length - start);
                    out.write(data, start, data.length - start);
                } else if (isA && aRequests.incrementAndGet() == 2) {
                    // the first download of a.bin (after the length probe) breaks off halfway
                    ex.sendResponseHeaders(200, 0);
                    // Only a.bin requests without a Range are counted, and the second one is cut.
                    // A length of 0 makes HttpServer send a chunked body of any length; half the
                    // file goes out, then the exception breaks the exchange.
                    out.write(data, 0, data.length / 2);
                    out.flush();
                    throw new IOException("connection cut");
                } else {
                    // Any other request gets the whole file with its exact length.
                    ex.sendResponseHeaders(200, data.length);
                    out.write(data);
                }
                out.close();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Binding is routed to this service instance, so DownloadManager's bind reaches a running
        // DownloadService.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        File dir = Files.createTempDirectory("dl").toFile();

        // First run: a.bin fails partway and b.bin completes, which leaves a short a.bin on disk.
        Recorder first = download(dir);
        assertEquals("a.bin failed", 1, first.failed.size());
        assertEquals("b.bin done", 1, first.success.size());
        assertTrue("progress reported", first.progress.get() > 0);
        assertTrue(new File(dir, "a.bin").length() < a.length);

        // Second run: both complete. The only Range request, a.bin's, starts past 0, so it carried
        // on from the partial file, and both files match the originals.
        Recorder second = download(dir);
        assertEquals(2, second.success.size());
        assertEquals(1, ranges.size());
        assertTrue("resumed, not restarted: " + ranges, !ranges.get(0).startsWith("bytes=0-"));
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.bin").toPath()));
    }

    static class Recorder extends DownloadListener {
        /**
         * success and failed are added to under the listener's lock, since tasks may finish on
         * different threads. all is volatile because waitFor reads it from the test thread.
         */
        final List<String> success = new ArrayList<>();
        final List<String> failed = new ArrayList<>();
        final AtomicInteger progress = new AtomicInteger();
        volatile List<DownloadTask> all;

        @Override
        public synchronized void success(DownloadTask task) {
            success.add(task.getFilename());
        }

        @Override
        public synchronized void failed(DownloadTask task, String msg) {
            failed.add(task.getFilename());
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long total) {
            progress.incrementAndGet();
        }

        @Override
        public void allCompleted(List<DownloadTask> completeTasks) {
            all = completeTasks;
        }
    }

    private Recorder download(File dir) throws Exception {
        // Downloads both URLs together into dir and waits until allCompleted has handed over the
        // finished tasks.
        final Recorder recorder = new Recorder();
        new DownloadManager(recorder)
                .downloadTogetherUrl(BASE + "/netlib/files/a.bin", BASE + "/netlib/files/b.bin")
                .setSaveParentPath(dir.getAbsolutePath())
                .startDownload();
        waitFor(() -> recorder.all != null);
        assertNotNull(recorder.all);
        return recorder;
    }

    private static byte[] bytes(int seed, int size) {
        byte[] data = new byte[size];
        // A fixed seed gives the same bytes on every run.
        new Random(seed).nextBytes(data);
        return data;
    }

    private static int countReceived(String path) {
        int n = 0;
        for (String line : LocalServer.get().getReceived()) {
            // Counts the received lines that contain the path preceded by a space, i.e. the
            // requests the server logged for that path.
            if (line.contains(" " + path)) {
                n++;
            }
        }
        return n;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false at 15 s fails the test.
        assertTrue("in time", done.call());
    }

    private static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Idles the main looper for a fixed time, with no condition to stop early.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
