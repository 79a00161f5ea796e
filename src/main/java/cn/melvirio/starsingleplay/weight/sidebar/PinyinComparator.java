package cn.melvirio.starsingleplay.weight.sidebar;

import java.util.Comparator;

public class PinyinComparator implements
		Comparator<Sort> {

	public int compare(Sort o1, Sort o2) {  
		// "@" sorts first and "#" last; other letters compare as plain Strings. Equal letters are equal.
		if (o1.letter.equals(o2.letter)) {
			return 0;
		} else if (o1.letter.equals("@")
				|| o2.letter.equals("#")) {
			return -1;
		} else if (o1.letter.equals("#")
				|| o2.letter.equals("@")) {
			return 1;
		} else {
			return o1.letter.compareTo(o2.letter);
		}
	}  

}
