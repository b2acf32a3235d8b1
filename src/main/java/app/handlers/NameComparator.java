/*
 * Orders MovieItem2 objects by name, ignoring case, in ascending order. A pair compares as equal
 * (0) when either name is null or when reading the items fails.
 */
package app.handlers;

import java.util.Comparator;

import app.models.MovieItem2;

public final class NameComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      MovieItem2 firstItem = (MovieItem2)first;
      MovieItem2 secondItem = (MovieItem2)second;
      int result = 0;

      try {
         String firstName = firstItem.name;
         if (firstName != null) {
            String secondName = secondItem.name;
            if (secondName != null) {
               // For example, "alpha" against "Beta" gives a negative value, so alpha sorts first.
               result = firstName.compareToIgnoreCase(secondName);
            }
         }
      } catch (final Exception ex2) {
         ex2.printStackTrace();
      }

      return result;
   }

}
