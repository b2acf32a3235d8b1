package app.handlers;

import java.util.Comparator;

import d9.MovieItem2;

public final class NameComparator2 implements Comparator<MovieItem2> {

    public NameComparator2() {
    }

    @Override
    public final int compare(MovieItem2 one, MovieItem2 two) {
        try {
            // The order is reversed because two is compared against one, so titles run Z to A,
            // ignoring case. If either title is null, the pair counts as equal.
            return ((one.title != null) && (two.title != null)) ? two.title.compareToIgnoreCase(one.title) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
