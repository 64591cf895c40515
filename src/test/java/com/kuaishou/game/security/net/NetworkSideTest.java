/*
 * Robolectric tests of the network side. Applying config replies starts or skips the log report,
 * heartbeat and strategy requests. A returning network retries a failed strategy or log request.
 * Log reports are capped per day by a count kept in PrefsStore. Response beans print without data,
 * and HttpUtil.postForm retries a failing server until it answers 200.
 */
package com.kuaishou.game.security.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.base.AppConstants;
import com.kuaishou.game.security.bean.BaseBean;
import com.kuaishou.game.security.bean.EventBean;
import com.kuaishou.game.security.bean.IdentityBean;
import com.kuaishou.game.security.model.ConfigResponse;
import com.kuaishou.game.security.model.HeartResponse;
import com.kuaishou.game.security.util.HttpUtil;
import com.kuaishou.game.security.util.NetworkMonitor;
import com.kuaishou.game.security.util.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Requests stop at CryptoUtil's hidden charset name, so a report that is let through shows as an
 * error that clears the idle flag; the daily count is kept either way.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSideTest {
    /** A stored config as ConfigManager reads it: logging and heartbeat on, no interval, 2 logs a day. */
    static final String CONFIG = "{\"\":{\"\":1,\"interval\":0,\"num\":2}}";
    /**
     * Both are recreated before each test; bean is also passed to NetworkMonitor.triggerUpload.
     */
    private Application app;
    private BaseBean bean;

    @Before
    public void storeConfig() {
        app = RuntimeEnvironment.getApplication();
        bean = new BaseBean();
        bean.setKpn("YOUR_KPN");
        bean.setUserId("u42");
        KGameShield.getInstance().init(app, bean);
        // Written through PrefsStore rather than raw SharedPreferences, since PrefsStore keeps
        // values transformed, as StoresAndCiphersTest checks.
        PrefsStore.putValue(app, "all_config", CONFIG);
    }

    /**
     * The report count stored under log_report_num, or 0 when nothing has been stored yet.
     */
    private int reportCount() {
        return (Integer) PrefsStore.getValue(app, "log_report_num", 0);
    }

    @Test
    public void appliedConfigStartsLogReportAndHeartbeat() throws Exception {
        IdentityBean user = new IdentityBean();
        user.setKpn("YOUR_KPN");
        user.setUserId("u42");
        // Setting the flag idle first means a false read after applyConfig proves that the call
        // started a heartbeat.
        HeartbeatRequester.heartbeatIdle.set(true);
        // Code "0" with empty data leaves the count at 0 and the heartbeat idle, so the stored
        // config alone starts neither; the code "1" reply below does.
        ConfigRequester.applyConfig(app, user, "{\"code\":\"0\",\"data\":\"{}\"}");
        assertEquals(0, reportCount());
        assertTrue(HeartbeatRequester.heartbeatIdle.get());

        StrategyRequester.strategyIdle.set(true);
        // The response's status flags (under ConfigManager's hidden key) switch the strategy on.
        ConfigRequester.applyConfig(app, user, "{\"code\":\"1\",\"data\":\"{\\\"\\\":1}\"}");
        // A count of 1, within CONFIG's limit of 2, shows the report went out.
        assertEquals(1, reportCount());
        assertFalse(HeartbeatRequester.heartbeatIdle.get());
        assertFalse(StrategyRequester.strategyIdle.get());

        // The network's return asks again for the strategy that failed, not for the config.
        ConfigRequester.configIdle.set(true);
        // Clearing the log lets the check below see only what triggerUpload logged.
        ShadowLog.clear();
        NetworkMonitor.triggerUpload(bean, app);
        // configIdle staying true shows the config was not asked for again, while a logged stack
        // through postStrategy shows the strategy was.
        assertTrue(ConfigRequester.configIdle.get());
        assertTrue(ShadowLog.getLogsForTag("KGameShield").stream()
                .anyMatch(l -> Log.getStackTraceString(l.throwable).contains("StrategyRequester.postStrategy")));
    }

    @Test
    public void networkReturnRetriesTheFailedLogReport() {
        // logIdle false marks a report as not yet done; triggerUpload sends it, which raises the
        // count to 1 and leaves the flag false after the request's error.
        LogReporter.logIdle.set(false);
        NetworkMonitor.triggerUpload(bean, app);
        assertEquals(1, reportCount());
        assertFalse(LogReporter.logIdle.get());
    }

    /**
     * Sends one track event and reports whether LogReporter let it through: the flag is set idle
     * first and reads false only if the report was sent, while a report refused by the quota
     * leaves it true.
     */
    private boolean report() {
        EventBean event = new EventBean();
        event.setEventType(AppConstants.eventTrackID);
        event.setTrackId("data");
        LogReporter.logIdle.set(true);
        LogReporter.handleLogReport(app, event);
        return !LogReporter.logIdle.get();
    }

    @Test
    public void dailyQuotaRefusesThenResetsOnAnotherDay() {
        assertTrue(report());
        assertTrue(report());
        // CONFIG allows 2 reports a day, so the third on the same day is refused.
        assertFalse(report());
        // One day on, the count starts over: two more pass and the third is refused again.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertTrue(report());
        assertTrue(report());
        assertFalse(report());
        // The same day of the month, a month on, is another day.
        ShadowSystemClock.advanceBy(Duration.ofDays(31));
        assertTrue(report());
    }

    @Test
    public void errorRepliesWithoutDataPrint() {
        // A fresh bean has null data, and toString still prints it, ending in data=null}.
        assertTrue(new ConfigResponse().toString().endsWith("data=null}"));
        assertTrue(new HeartResponse().toString().endsWith("data=null}"));
    }

    @Test
    public void failedCallIsRetried() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "ok".getBytes();
            // The first two calls get 500 and the third gets 200, so an "ok" result with a call
            // count of 3 shows postForm retried twice before returning the body.
            exchange.sendResponseHeaders(calls.incrementAndGet() < 3 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/log";
            assertEquals("ok", HttpUtil.postForm(url, Collections.singletonMap("data", "x")));
            assertEquals(3, calls.get());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
