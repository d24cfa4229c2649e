/*
 * Pins down NaturalOrderComparator. Runs of digits compare by numeric value, so "9" precedes "10"
 * and leading zeros do not count. Other characters compare one by one, and non-string objects
 * compare by their text form.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class NaturalOrderComparatorTest {
	private final NaturalOrderComparator comparator = new NaturalOrderComparator();

	@Test
	public void digitRunsCompareByValueAndTheRestByCharacter() {
		List<String> exits = new ArrayList<String>(Arrays.asList("110", "9", "24", "10", "235"));
		Collections.sort(exits, comparator);
		assertEquals(Arrays.asList("9", "10", "24", "110", "235"), exits);

		List<String> names = new ArrayList<String>(Arrays.asList("I-100", "I-35", "I-10b", "I-10a", "I-10", "H-200"));
		Collections.sort(names, comparator);
		// "I-10" precedes "I-10a" because it is a prefix, and "H-200" comes first on its letter in
		// spite of the larger number.
		assertEquals(Arrays.asList("H-200", "I-10", "I-10a", "I-10b", "I-35", "I-100"), names);

		// "007" and "7" have the same value, so the comparator reports 0 even though the strings
		// differ.
		assertEquals(0, comparator.compare("exit 007", "exit 7"));
		assertTrue(comparator.compare("exit 08", "exit 10") < 0);
	}

	@Test
	public void objectsCompareByTheirText() {
		HashMap<String, ArrayList<String>> exit9 = new HashMap<String, ArrayList<String>>();
		exit9.put("9", new ArrayList<String>(Arrays.asList("2", "1")));
		HashMap<String, ArrayList<String>> exit10 = new HashMap<String, ArrayList<String>>();
		exit10.put("10", new ArrayList<String>(Arrays.asList("3")));
		// One-key HashMaps print as {9=[2, 1]} and {10=[3]}, so the first difference is the digit
		// runs 9 and 10, and exit9 sorts first in both argument orders.
		assertTrue(comparator.compare(exit9, exit10) < 0);
		assertTrue(comparator.compare(exit10, exit9) > 0);
	}
}
