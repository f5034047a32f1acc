/*
 * Robolectric tests of the analytics pipeline against a local HttpServer. The server records each
 * posted body and answers with the next queued status code. Each test gets a freshly inited agent.
 * Helpers stop the logger's scheduler so the test drives uploads itself, seed numbered rows, and
 * read stored rows back oldest first.
 */
package com.cocos.analytics.upload;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.cocos.analytics.CAAgent;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Queue<Integer> answers = new ConcurrentLinkedQueue<>();
    private HttpServer server;
    private EventLogger logger;

    @Before
    public void startServerAndAgent() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            Integer answer = answers.poll();
            exchange.sendResponseHeaders(answer == null ? 200 : answer, -1);
            exchange.close();
        });
        server.start();
        // LogSender reads this property on each send, so posts reach this server on the port the
        // system picked for port 0.
        System.setProperty("analytics.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        CAAgent.init(app);
        logger = CAAgent.sharedInstance().getEventLogger();
        EventLogger.getStoredPlayTime();
    }

    @After
    public void stop() throws Exception {
        stopBackground();
        logger.uploadExecutor.shutdownNow();
        server.stop(0);
        // trimRecords(0) keeps no rows, so the next test starts with an empty records table.
        EventDatabase.trimRecords(0);
    }

    /** The test runs the checks itself. */
    private void stopBackground() throws InterruptedException {
        logger.scheduler.shutdownNow();
        logger.scheduler.awaitTermination(1, TimeUnit.SECONDS);
    }

    private List<JSONObject> stored() throws Exception {
        stopBackground();
        logger.flushPendingRecords();
        List<JSONObject> records = new ArrayList<>();
        // flushPendingRecords first moves buffered events into the table. The TreeMap then sorts
        // the up to 10 oldest rows by id, which puts them in insertion order.
        for (String record : new TreeMap<>(EventDatabase.queryRecordsByCount(10)).values()) {
            records.add(new JSONObject(record));
        }
        return records;
    }

    private void storeNumbered(int count) throws Exception {
        stopBackground();
        EventDatabase.trimRecords(0);
        for (int n = 1; n <= count; n++) {
            EventDatabase.insertRecord("userEvent", ("{\"n\":" + n + "}").getBytes(UTF_8));
        }
    }

    @Test
    public void startRecordsInitEvent() throws Exception {
        assertTrue(CAAgent.isInited());
        assertSame(app, CAAgent.sharedInstance().getContext());
        JSONObject init = stored().get(0);
        assertEquals("init", init.getString("eventID"));
        assertEquals("com.quasadex", init.getString("packageName"));
        assertEquals("1.0", init.getString("appVersion"));
        assertTrue(init.has("location"));
    }

    @Test
    public void checkUploadsRecordedEvents() throws Exception {
        stopBackground();
        EventLogger.checkAndUploadLog(logger);
        // Uploads run on uploadExecutor; waiting on uploadFuture lets the asserts see their
        // outcome.
        logger.uploadFuture.get();
        assertEquals(1, logger.getSentCount());
        assertEquals("init", new JSONObject(received.get(0)).getString("eventID"));
        assertEquals(0, EventDatabase.getRecordCount());
    }

    @Test
    public void keepsOnlyRecordsToRetry() throws Exception {
        storeNumbered(3);
        // Answers go to rows in id order: n1 gets 500 and is kept for retry, n2 gets 400 and is
        // dropped, and n3 gets 200, so it is counted as sent and deleted.
        answers.addAll(List.of(500, 400, 200));
        new UploadTask(logger).run();
        assertEquals(List.of("{\"n\":1}", "{\"n\":2}", "{\"n\":3}"), received);
        assertEquals(1, logger.getSentCount());
        server.stop(0);
        // With the server stopped, the send gets no answer at all, and the next assert expects
        // such a row to stay stored.
        new UploadTask(logger).run();
        assertEquals(List.of("{\"n\":1}"), new ArrayList<>(EventDatabase.queryRecordsByCount(10).values()));
    }

    @Test
    public void sendsTenOldestFirstThenTrimsTo100() throws Exception {
        storeNumbered(105);
        // The first ten rows, n1 to n10, all get 500 and are kept. The trim to 100 then keeps ids
        // 6 to 105, so n6 becomes the oldest row.
        answers.addAll(Collections.nCopies(10, 500));
        new UploadTask(logger).run();
        assertEquals("{\"n\":10}", received.get(9));
        assertEquals(10, received.size());
        assertEquals(6, stored().get(0).getInt("n"));
    }

    @Test
    public void offlineSendsNothingAndTrimsTo100() throws Exception {
        // The shadow ConnectivityManager now reports no active network; the test expects no post,
        // but still expects the trim to 100.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        storeNumbered(105);
        new UploadTask(logger).run();
        assertTrue(received.isEmpty());
        assertEquals(100, EventDatabase.getRecordCount());
    }

    @Test
    public void sendErrorRecordsNestedMessage() throws Exception {
        CAAgent.sharedInstance().sendError("boom");
        // Index 0 is the InitEvent from init, so sendError's event is the second row.
        JSONObject error = stored().get(1);
        assertEquals("error", error.getString("eventID"));
        assertEquals("boom", error.getJSONObject("eventValue").getString("message"));
    }

    @Test
    public void playTimeTicksWhilePlayingAndIsStored() throws Exception {
        logger.resume();
        logger.setPlaying(true);
        // 2.5 s of playing allows 2 or 3 ticks, depending on where the first one lands; the 1.2 s
        // sleep after pause checks that no tick follows.
        Thread.sleep(2500);
        logger.pause();
        long played = logger.playTime;
        Thread.sleep(1200);
        assertTrue(played >= 2 && played <= 3);
        assertEquals(played, logger.playTime);
        logger.destroy();
        assertEquals(played, EventLogger.getStoredPlayTime());
    }
}
