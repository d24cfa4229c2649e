package com.meltevel.eexits;

import java.util.Comparator;

/**
 * Orders by name with case-sensitive String.compareTo; a null name throws NullPointerException.
 */
public class ComparetoSort implements Comparator<eexit> {

	@Override
	public int compare(eexit movie1, eexit movie2) {
		String rank1 = movie1.getName();
		String rank2 = movie2.getName();
	    return  rank1.compareTo(rank2);
	}
}
