/*
 * Robolectric tests of AdLoader's start-up config request and its event reports, each starting the
 * app with Host.start. Where needed, the debug flag is set before start; it is cleared after every
 * test because the static outlives a test.
 */
package com.jaltalor.ads;

import static com.jaltalor.Host.gameMessages;
import static com.jaltalor.Host.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalor.Host;
import com.jaltalor.appkit.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    @After
    public void tearDown() {
        Logger.debug = false;
    }

    @Test
    public void withoutADeviceId_theConfigIsStillRequested() throws Exception {
        Host.start();
        // With no Android id set, the saved device id is empty and the request body carries an
        // empty value, yet the start-up message 1001 is still sent.
        assertEquals("", AdSwitches.cachedDeviceId);
        assertTrue(logged("{\"\":\"\"}"));
        assertEquals(List.of("1001"), gameMessages());
    }

    @Test
    public void aDebugBuildTakesAFailedRequestAsAValidConfig() throws Exception {
        Logger.debug = true;
        Host.start();
        assertTrue(AdLoader.isValid());
        assertEquals(200, AdLoader.response.code);
        assertEquals(List.of("1001"), gameMessages());
    }

    @Test
    public void reportsAreSkippedUnlessAValidConfigSwitchesThemOn() throws Exception {
        Host.start();
        // Past these checks a report reads the device id, and would throw on the counters' int.
        AdLoader.reportEventWithTag("u", 2, "e");
        Host.validConfig();
        AdLoader.reportEventWithTag("u", 2, "e");
        // After validConfig, reportEventSimple and reportEventQuiet log the unit id and their
        // arguments run together, as "u4" and "u3tag".
        AdLoader.reportEventSimple("u", 4);
        AdLoader.reportEventQuiet("u", 3, "tag");
        assertTrue(logged("u4"));
        assertTrue(logged("u3tag"));
    }
}
