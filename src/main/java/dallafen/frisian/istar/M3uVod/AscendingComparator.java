/*
 * Orders Channel objects alphabetically by name with case ignored, so "alpha" sorts before "Beta";
 * sortItems uses it when the saved sort option is ascending.
 */
package dallafen.frisian.istar.M3uVod;

import model.Channel;

import java.util.Comparator;
import java.util.Objects;

public final class AscendingComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Channel c1 = (Channel) o1;
        Channel c2 = (Channel) o2;
        try {
            Objects.requireNonNull(c1);
            Objects.requireNonNull(c2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return c1.name.compareToIgnoreCase(c2.name);
    }
}
