/*
 * Sorts MovieItem2 by rating in descending order by comparing the second item's rating with the
 * first's. Ratings compare as text, so "9.5" comes before "10", and a null rating on either side
 * gives 0.
 */
package app.handlers;

import java.util.Comparator;

import app.models.MovieItem2;

public final class ReverseMovieTitleComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        MovieItem2 movieItem = (MovieItem2) obj;
        MovieItem2 movieItem2 = (MovieItem2) obj2;
        int i = 0;
        try {
            if (!(movieItem.rating == null || movieItem2.rating == null)) {
                i = movieItem2.rating.compareToIgnoreCase(movieItem.rating);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        return i;
    }

}
