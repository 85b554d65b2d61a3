/*
 * Orders phone entries by sort letters, with "@" first, "#" last and everything else between in
 * String order.
 */
package com.oa.ui.dhcx.handle;

import java.util.Comparator;

/**
 * 按首字母排序："@" 在最前，"#" 在最后
 */
public class PinyinComparator implements Comparator<PhoneModel> {

	public int compare(PhoneModel o1, PhoneModel o2) {
		// Example: "@" has rank 0, "K" rank 1 and "#" rank 2. Within rank 1, "A" sorts before "Z"
		// by compareTo.
		int r = rank(o1.getSortLetters()) - rank(o2.getSortLetters());
		return r != 0 ? r : o1.getSortLetters().compareTo(o2.getSortLetters());
	}

	private int rank(String s) {
		return s.equals("@") ? 0 : s.equals("#") ? 2 : 1;
	}
}
