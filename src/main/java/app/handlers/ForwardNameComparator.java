/*
 * Orders SeriesItem objects by name, ignoring case, so "apple" sorts before "Banana"; if either
 * name is null the pair compares as equal (0).
 */
package app.handlers;

import java.util.Comparator;

import app.models.SeriesItem;

public final class ForwardNameComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        SeriesItem streamsModel = (SeriesItem) obj;
        SeriesItem streamsModel2 = (SeriesItem) obj2;
        int i = 0;
        try {
            if (!(streamsModel.name == null || streamsModel2.name == null)) {
                i = streamsModel.name.compareToIgnoreCase(streamsModel2.name);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        return i;
    }

}
