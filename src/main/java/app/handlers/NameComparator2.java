package app.handlers;

import java.util.Comparator;

import app.models.MovieItem2;

public final class NameComparator2 implements Comparator<MovieItem2> {

    public NameComparator2() {
    }

    @Override
    public final int compare(MovieItem2 one, MovieItem2 two) {
        try {
            // The order is reversed because two is compared against one, so titles run Z to A,
            // ignoring case. If either title is null, the pair counts as equal.
            return ((one.name != null) && (two.name != null)) ? two.name.compareToIgnoreCase(one.name) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
