/*
 * Starts a local workday server on a free port and points the JVM's HTTP proxy at it, so
 * HolidayUtil's lookups are answered locally. AntiAddictionUtil's daily limit follows that answer:
 * 54000 for a workday, and 108000 for a rest day or when the lookup fails.
 */
package com.lo.sdk;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

import jiari.WorkdayServer;

/** HolidayUtil's lookup reaches the replacement server on this machine through the JVM's proxy settings. */
public class AntiAddictionTest {
    private HttpServer server;
    private String proxyHost;
    private String proxyPort;

    @Before
    public void startLookup() throws Exception {
        server = WorkdayServer.start(0);
        // setProperty answers the earlier value, which stopLookup uses to put the setting back or
        // clear it.
        proxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
        proxyPort = System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopLookup() {
        server.stop(0);
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void lookupAnswersAWeekdayAndASaturday() {
        assertEquals("0", HolidayUtil.request("20261214"));
        assertEquals("1", HolidayUtil.request("20261212"));
    }

    @Test
    public void limitFollowsTodaysAnswer() {
        // The expectation assumes the server answers today's date by its day of week, as it does
        // for the two dates above.
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        boolean weekend = today == DayOfWeek.SATURDAY || today == DayOfWeek.SUNDAY;
        assertEquals(weekend ? 108000 : 54000, AntiAddictionUtil.getLimitGameTime());
    }

    @Test
    public void limitWithTheLookupDownIsTheLongOne() {
        // Stopping the server before the call makes the lookup fail.
        server.stop(0);
        assertEquals(108000, AntiAddictionUtil.getLimitGameTime());
    }
}
