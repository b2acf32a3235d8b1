package app.handlers;

import java.util.Comparator;

import app.models.MovieItem2;

/**
 * Sorts by name descending, ignoring case: "b" comes before "a".
 */
public final class NameComparator3 implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        MovieItem2 a = (MovieItem2) o1;
        MovieItem2 b = (MovieItem2) o2;
        int result = 0;

        try {
            // If either name is null, the two items compare as equal.
            if (a.name != null && b.name != null) {
                result = b.name.compareToIgnoreCase(a.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
