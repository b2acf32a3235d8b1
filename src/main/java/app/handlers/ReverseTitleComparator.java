package app.handlers;

import java.util.Comparator;

import app.model.SeriesItem;

public final class ReverseTitleComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        SeriesItem streamsModel = (SeriesItem) obj;
        SeriesItem streamsModel2 = (SeriesItem) obj2;
        int i = 0;
        try {
            if (!(streamsModel.title == null || streamsModel2.title == null)) {
                i = streamsModel2.title.compareToIgnoreCase(streamsModel.title);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        return i;
    }
}
