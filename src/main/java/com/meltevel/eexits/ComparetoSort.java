/*
 * Orders eexit objects by name using String.compareTo, which is case-sensitive.
 */
package com.meltevel.eexits;

import java.util.Comparator;

public class ComparetoSort implements Comparator<eexit> {

	@Override
	public int compare(eexit first, eexit second) {
		String name1 = first.getName();
		String name2 = second.getName();
	    return  name1.compareTo(name2);
	}
}
