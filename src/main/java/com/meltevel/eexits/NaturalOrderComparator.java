package com.meltevel.eexits;

import java.util.Comparator;

/**
 * Orders any objects by their toString(): runs of digits compare by value, so "9" comes before
 * "10", and everything else compares character by character.
 */
public class NaturalOrderComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		String a = o1.toString(), b = o2.toString();
		int i = 0, j = 0;
		while (i < a.length() && j < b.length()) {
			if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
				int endA = digitsEnd(a, i), endB = digitsEnd(b, j);
				String numA = stripZeros(a.substring(i, endA)), numB = stripZeros(b.substring(j, endB));
				// Without leading zeros the longer run is the larger number.
				int result = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
				if (result != 0) {
					return result;
				}
				i = endA;
				j = endB;
			} else {
				if (a.charAt(i) != b.charAt(j)) {
					return a.charAt(i) - b.charAt(j);
				}
				i++;
				j++;
			}
		}
		return (a.length() - i) - (b.length() - j);
	}

	private static int digitsEnd(String s, int start) {
		while (start < s.length() && Character.isDigit(s.charAt(start))) {
			start++;
		}
		return start;
	}

	private static String stripZeros(String digits) {
		int k = 0;
		while (k < digits.length() - 1 && digits.charAt(k) == '0') {
			k++;
		}
		return digits.substring(k);
	}
}
