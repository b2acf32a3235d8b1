/*
 * Orders MovieItem2 objects by name from A to Z, ignoring case: "alpha" sorts before "Beta". A
 * null name or a null item gives 0. Arguments that are not MovieItem2 throw ClassCastException
 * from the casts outside the try block.
 */
package app.handlers;

import java.util.Comparator;

import app.models.MovieItem2;

public final class NameComparator4 implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        MovieItem2 s1 = (MovieItem2)o1;
        MovieItem2 s2 = (MovieItem2)o2;
        int result = 0;

        try {
            String name1 = s1.name;
            if (name1 != null) {
                String name2 = s2.name;
                if (name2 != null) {
                    result = name1.compareToIgnoreCase(name2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
