/*
 * Checks BonaDateUtil's month and day arithmetic on yyyyMMdd strings, its fallback to a 14-digit
 * current stamp when the input does not parse, and how stringToFormatDate lays out digits by their
 * count.
 */
package com.privavex.smartwhiskyn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BonaDateUtilTest {

	@Test
	public void monthsAndDaysCarryAcrossMonthAndYearEnds() {
		// A day past the end of the target month is clamped to that month's last day, and
		// leap-year February is kept both when adding and when subtracting.
		assertEquals("20240229", BonaDateUtil.addMonth("20240131", 1));
		assertEquals("20250115", BonaDateUtil.addMonth("20241115", 2));
		assertEquals("20250101", BonaDateUtil.addDate("20241231", 1));
		assertEquals("20240229", BonaDateUtil.addDate("20240301", -1));
	}

	@Test
	public void unparsableDateGivesTheCurrentStamp() {
		// Neither adder throws on bad input, the empty string included; each returns a stamp of
		// exactly fourteen digits instead.
		assertTrue(BonaDateUtil.addDate("x", 1).matches("\\d{14}"));
		assertTrue(BonaDateUtil.addMonth("", 1).matches("\\d{14}"));
		assertTrue(BonaDateUtil.getFormatDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void digitsAreFormattedByTheirLength() {
		// Null and a five-digit string both give an empty string, while 6, 8, 12 and 14 digits
		// each add one more field to the layout.
		assertEquals("", BonaDateUtil.stringToFormatDate(null));
		assertEquals("", BonaDateUtil.stringToFormatDate("20245"));
		assertEquals("2024-03", BonaDateUtil.stringToFormatDate("202403"));
		assertEquals("2024-03-15", BonaDateUtil.stringToFormatDate("20240315"));
		assertEquals("2024-03-15 12:30", BonaDateUtil.stringToFormatDate("202403151230"));
		assertEquals("2024-03-15 12:30:45", BonaDateUtil.stringToFormatDate("20240315123045"));
	}
}
