package app.handlers;

import java.util.Comparator;

import app.model.MovieItem;

public final class ReverseMovieTitleComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        MovieItem movieItem = (MovieItem) obj;
        MovieItem movieItem2 = (MovieItem) obj2;
        int i = 0;
        try {
            if (!(movieItem.title == null || movieItem2.title == null)) {
                i = movieItem2.title.compareToIgnoreCase(movieItem.title);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        return i;
    }

}
