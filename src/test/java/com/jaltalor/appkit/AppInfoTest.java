/*
 * Checks AppInfo's preference-backed counters and strings, its JSON reading into AdResponse, and
 * its dp-to-pixel rounding.
 */
package com.jaltalor.appkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltalor.ads.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    @Test
    public void keepsCountersAndValuesInThePreferences() {
        assertEquals(0, AppInfo.getCounter("shows"));
        AppInfo.incrementCounter("shows");
        AppInfo.incrementCounter("shows");
        assertEquals(2, AppInfo.getCounter("shows"));
        // saveInt overwrites the counter, so counters and saved ints share one set of keys.
        AppInfo.saveInt("shows", 7);
        assertEquals(7, AppInfo.getCounter("shows"));
        // An unset string reads as empty, not null.
        assertEquals("", AppInfo.getString("id"));
        AppInfo.saveString("id", "v");
        assertEquals("v", AppInfo.getString("id"));
    }

    @Test
    public void fromJsonReadsSnakeCaseNamesIntoTheModel() {
        AdResponse response = AppInfo.fromJson(
                "{\"code\":200,\"access_token\":\"t\",\"adlist\":{\"qp1\":\"q\"},\"data\":{\"c01\":1}}", AdResponse.class);
        assertEquals(200, response.code);
        assertEquals("t", response.accessToken);
        assertEquals("q", response.adlist.qp1);
        assertEquals(1, response.data.c01);
        // Empty input gives null rather than an exception.
        assertNull(AppInfo.fromJson("", AdResponse.class));
    }

    @Test
    public void dpToPxRoundsToTheNearestPixel() {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // At density 1, 10.6 dp gives 11 px, where truncation would give 10.
        assertEquals(Math.round(10.6f * density), AppInfo.dpToPx(RuntimeEnvironment.getApplication(), 10.6f));
    }
}
