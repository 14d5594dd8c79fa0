/*
 * Checks StringUtils' time formatting and interval parsing. For example, 3725 seconds is 1 hour, 2
 * minutes (120 s) and 5 seconds, shown as 01:02:05. For intervals, 1.5S is 3 half-seconds, 2M is
 * 120 s or 240 half-seconds, and null gives 1.
 */
package com.selnelor.redfox.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recording clock and the time-lapse frame count that CameraActivity shows while recording. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void recordingTimeIsHoursMinutesSeconds() {
        assertEquals("01:02:05", StringUtils.timeParse(3725));
        assertEquals("00:00:09", StringUtils.timeParse(9));
    }

    @Test
    public void intervalTextIsHalfSecondUnits() {
        assertEquals(3, StringUtils.ParamStringToInt("1.5S"));
        assertEquals(6, StringUtils.ParamStringToInt("3S"));
        assertEquals(240, StringUtils.ParamStringToInt("2M"));
        assertEquals(1, StringUtils.ParamStringToInt(null));
    }
}
