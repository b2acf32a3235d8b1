/*
 * Compares two series items by their rating strings, case-insensitively and in reverse order. If
 * either rating is null, the items compare equal.
 */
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
			// The comparison is by text, not number, so in this reversed order "9" sorts before
			// "10".
			if (s1.rating != null && s2.rating != null)
				value = s2.rating.compareToIgnoreCase(s1.rating);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
