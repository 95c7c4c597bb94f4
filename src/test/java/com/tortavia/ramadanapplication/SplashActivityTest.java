/*
 * Starts SplashActivity under Robolectric with the bundled assets and checks that, by the time
 * setup returns, SingletonVariables holds the parsed timetable and E-code list. It also checks
 * that MainActivity was started next and the splash is finishing. The expected counts and values
 * mirror the current asset files.
 */
package com.tortavia.ramadanapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashLoadsAssetsAndOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The timetable must span two years, each starting with the month and day counts asserted
        // below.
        Root root = SingletonVariables.getRoot();
        assertEquals(2, root.getYears().size());
        Year first = root.getYears().get(0);
        Year second = root.getYears().get(1);
        assertEquals("2026", first.getYearNum());
        assertEquals("12", first.getMonths().get(0).getMonthNum());
        assertEquals(16, first.getMonths().get(0).getDays().size());
        assertEquals("16", first.getMonths().get(0).getDays().get(0).getDayNum());
        assertEquals("2027", second.getYearNum());
        assertEquals("1", second.getMonths().get(0).getMonthNum());
        assertEquals(12, second.getMonths().get(0).getDays().size());
        Event sunrise = first.getMonths().get(0).getDays().get(0).getEvents().get(1);
        assertEquals("SUNRISE", sunrise.getName());
        // The asset's sunrise range is split into start and end, the end being read here.
        assertEquals("05.28", sunrise.getSubEvents().get(0).getEndTime());

        assertEquals(14, SingletonVariables.getEcodes().size());
        Ecode ecode = SingletonVariables.getEcodes().get(0);
        assertEquals("E100", ecode.getCode());
        assertEquals("Halaal", ecode.getIsHalal());
        assertEquals("From turmeric root.", ecode.getDescription());

        // The next started intent must name MainActivity, and the splash must be finishing rather
        // than staying on the back stack.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
