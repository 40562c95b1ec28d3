/*
 * Runs log upload against a LocalUploadServer, whose token URL and upload host setUp assigns to
 * the app's statics before each test. One test writes a LogUtil line, starts the page and waits
 * until the line leaves the log file, then checks the stored file's key and body. Another test
 * points the token request at a bad path and expects the line to stay and nothing to be stored.
 * The last test calls NetUtils and HttpUtils directly to check cancelling by id and the failure
 * for a body that is not JSON.
 */
package com.fentalio.dqt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.fentalio.net.HttpCallBack;
import com.fentalio.net.HttpUtils;
import com.fentalio.net.NetUtils;
import com.fentalio.net.bean.BaseResponse;
import com.fentalio.utils.LogUtil;
import com.fentalio.utils.PreferencesUtils;
import com.qihoo.linker.logcollector.LogCollector;
import com.qihoo.linker.logcollector.capture.LogFileStorage;
import com.qiniu.host.LocalUploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** LogUtil lines go to the log file; the start uploads it to Qiniu and empties it. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private LocalUploadServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalUploadServer.start();
        NetUtils.GET_QINIU_TOKEN_URL = server.tokenUrl();
        LogCollector.UPLOAD_HOST = server.uploadHost();
        com.qiniu.android.collect.Config.isUpload = false;
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test runs against its own.
        server.stop();
    }

    @Test
    public void startUploadsTheLogFileAndEmptiesIt() throws Exception {
        // compId and custId make up the stored key checked below, /log/dqt/C01/P02_.
        PreferencesUtils.getInstance().commitString("compId", "C01");
        PreferencesUtils.getInstance().commitString("custId", "P02");
        LogUtil.i("LogUploadTest", "line for the log file");
        // Each line is a millisecond timestamp, the tag, --info:, the message and CRLF. The (?s)
        // flag lets .* span any other lines in the file.
        assertTrue(log(), log().matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} LogUploadTest--info:line for the log file\r\n.*"));

        Page.start();
        // Waits at most 20 seconds, idling the main looper every 20 ms, until the start has
        // uploaded the file and emptied it.
        long deadline = System.currentTimeMillis() + 20000;
        while (log().contains("line for the log file") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(log().contains("line for the log file"));
        // Only the first stored entry is read. Its key must begin with the path built from the two
        // saved ids.
        Map.Entry<String, byte[]> stored = server.files().entrySet().iterator().next();
        assertTrue(stored.getKey(), stored.getKey().startsWith("/log/dqt/C01/P02_"));
        assertTrue(new String(stored.getValue(), UTF_8).contains(" LogUploadTest--info:line for the log file\r\n"));
    }

    @Test
    public void failedTokenLeavesTheLogFile() throws Exception {
        // The token URL now names a no-such-service path on the upload host, so the test expects
        // nothing to be stored.
        NetUtils.GET_QINIU_TOKEN_URL = "http://" + server.uploadHost() + "/no-such-service";
        LogUtil.i("LogUploadTest", "kept for the next start");
        Thread upload = new Thread(LogCollector::uploadLog);
        upload.start();
        // Joins in 20 ms steps while idling the main looper, so anything posted to it can run
        // while uploadLog holds its own thread.
        while (upload.isAlive()) {
            ShadowLooper.idleMainLooper();
            upload.join(20);
        }
        assertTrue(log().contains("LogUploadTest--info:kept for the next start"));
        assertTrue(server.files().isEmpty());
    }

    @Test
    public void tokenRequestCancelsByIdAndBadBodyFails() {
        // The queue is never started, so the token request stays queued where cancelAll can
        // inspect it.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        HttpUtils.getInstance().setmQueue(queue);
        NetUtils.getQiniuToken(response -> { }, error -> { }, "LogCollector", NetUtils.DEVICE_ID, NetUtils.PHONE_TAG, "k.txt");
        HttpUtils.cancel(1001);
        boolean[] canceled = {false};
        // The filter records isCanceled for each request it sees and returns that flag, so the
        // assertion holds only if cancelling by 1001 marked the queued request.
        queue.cancelAll(request -> canceled[0] = request.isCanceled());
        assertTrue(canceled[0]);

        String[] failed = new String[1];
        NetUtils.getResult("token", "<html>", BaseResponse.class, new HttpCallBack<String>() {
            @Override
            public void success(String what, String result) {
            }

            @Override
            public void failed(String what, int code, String msg) {
                failed[0] = code + " " + msg;
            }
        });
        // A body that cannot be read as BaseResponse fails with code 0 and the format-mismatch
        // message.
        assertEquals("0 数据格式不匹配", failed[0]);
    }

    private static String log() {
        return new String(LogFileStorage.getInstance(App.getContext()).readLogFile(), UTF_8);
    }
}
