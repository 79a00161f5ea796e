package cn.melvirio.starsingleplay.weight.side;

import cn.melvirio.starsingleplay.bean.LocationCity;

import java.util.Comparator;

public class PinyinComparator implements
		Comparator<LocationCity.DataBean> {

	public int compare(LocationCity.DataBean o1, LocationCity.DataBean o2) {
		// "@" sorts last and "★" first; other values use plain String order of class_list. Equal
		// values are equal.
		if (o1.class_list.equals(o2.class_list)) {
			return 0;
		} else if (o1.class_list.equals("@")
				|| o2.class_list.equals("★")) {
			return 1;
		} else if (o1.class_list.equals("★")
				|| o2.class_list.equals("@")) {
			return -1;
		} else {
            return o1.class_list.compareTo(o2.class_list);
		}
	}

}
