/*
 * Plain JUnit checks of the time rules: SubEvent pads times to two-digit hours and minutes and
 * blanks a space-only end, the six-argument constructor gives offset 0, and SplashActivity splits
 * a "start-end" range at its dash, with getEnd throwing when there is no dash.
 */
package com.tortavia.ramadanapplication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeRulesTest {

    @Test
    public void subEventConstructorsPadTimes() {
        SubEvent full = new SubEvent("AZAAN", "", "5", "5.3", "", "", 10);
        assertEquals("05.00", full.getStartTime());
        assertEquals("05.30", full.getEndTime());
        assertEquals(10, full.getNotificationTimeOffset());

        SubEvent noOffset = new SubEvent("JAMAAT", "", "12.45", " ", "", "");
        assertEquals("12.45", noOffset.getStartTime());
        assertEquals("", noOffset.getEndTime());
        assertEquals(0, noOffset.getNotificationTimeOffset());
    }

    @Test
    public void rangeSplitsIntoStartAndEnd() {
        assertEquals("05.30", SplashActivity.getStart("05.30-06.00"));
        assertEquals("06.00", SplashActivity.getEnd("05.30-06.00"));
        assertEquals("05.30", SplashActivity.getStart("05.30"));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void rangeWithoutDashHasNoEnd() {
        SplashActivity.getEnd("05.30");
    }
}
