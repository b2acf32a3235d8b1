package app.handlers;

import java.util.Comparator;

import app.models.SeriesItem;

// Orders series by title, descending, ignoring case
public final class TitleComparator implements Comparator {
	public int compare(Object a, Object b) {
		SeriesItem s1 = (SeriesItem) a;
		SeriesItem s2 = (SeriesItem) b;
		int value = 0;
		try {
			// When either title is null, or the comparison throws, the result is 0 (equal).
			if (s1.title != null && s2.title != null)
				value = s2.title.compareToIgnoreCase(s1.title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
