/*
 * Exercises BonaNumberUtil's parsing of text into numbers, its summing of a named field over a
 * list of objects, with or without a filter on another field's value, and its grouping of
 * thousands for output. Row supplies an int, a long and a String field for the sums to look up by
 * name.
 */
package com.privavex.smartwhiskyn.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BonaNumberUtilTest {

	/**
	 * The sum tests pass these field names as strings, so renaming a field here turns those sums
	 * into the zero a missing field gives.
	 */
	static class Row {
		int qty;
		long amount;
		String kind;

		Row(int qty, long amount, String kind) {
			this.qty = qty;
			this.amount = amount;
			this.kind = kind;
		}
	}

	@Test
	public void textIsParsedWithoutCommasRoundedHalfEvenOrZero() {
		// Commas are stripped before parsing, and half-even rounding takes 1234.5 down to 1234 but
		// 3.5 up to 4.
		assertEquals(1234L, BonaNumberUtil.toInteger("1,234.5"));
		assertEquals(4L, BonaNumberUtil.toInteger("3.5"));
		assertEquals(0L, BonaNumberUtil.toInteger("abc"));
		assertEquals(12345, BonaNumberUtil.toInteger2("12,345"));
		assertEquals(2, BonaNumberUtil.jsonAttrToInt(2.5));
		// Three billion is beyond the int range, so jsonAttrToInt gives 0 where jsonAttrToLong
		// keeps the value.
		assertEquals(0, BonaNumberUtil.jsonAttrToInt("3,000,000,000"));
		assertEquals(3000000000L, BonaNumberUtil.jsonAttrToLong("3,000,000,000"));
	}

	@Test
	public void fieldsAreSummedWithOrWithoutFilterAndFailuresGiveZero() {
		ArrayList<Row> rows = new ArrayList<>(Arrays.asList(new Row(1, 100, "A"), new Row(2, 200, "B"), new Row(4, 400, "A")));
		assertEquals(700L, BonaNumberUtil.getLongSum(rows, "amount"));
		assertEquals(7, BonaNumberUtil.getIntSum(rows, "qty"));
		assertEquals(500L, BonaNumberUtil.getLongSum(rows, "amount", "kind", "A"));
		assertEquals(2, BonaNumberUtil.getIntSum(rows, "qty", "kind", "B"));

		assertEquals(0L, BonaNumberUtil.getLongSum(rows, "missing"));
		// amount is a long field, and the int sum gives 0 for it, as it does for an unknown name.
		assertEquals(0, BonaNumberUtil.getIntSum(rows, "amount"));
		assertEquals(0L, BonaNumberUtil.getLongSum(new ArrayList<Row>(), "amount", "kind", "A"));
	}

	@Test
	public void numbersAreGroupedByThousands() {
		assertEquals("-1,234,567", BonaNumberUtil.longToStringComma(-1234567));
		assertEquals("1,000", BonaNumberUtil.intToStringComma(1000));
		assertEquals("1,234.5", BonaNumberUtil.DoubleToStringComma(1234.5));
		// Two decimals are kept, and 0.125 comes out as 0.12, so the midpoint is not rounded up;
		// the string variant drops the fraction of 1234.5.
		assertEquals("0.12", BonaNumberUtil.DoubleToStringComma(0.125));
		assertEquals("1,234", BonaNumberUtil.stringToStringComma("1234.5"));
	}
}
