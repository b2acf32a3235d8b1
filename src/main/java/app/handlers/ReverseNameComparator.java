/*
 * Orders SeriesItem objects by name in descending order, ignoring case. A null name or a failure
 * makes the pair compare as equal (0).
 */
package app.handlers;

import java.util.Comparator;

import app.models.SeriesItem;

public final class ReverseNameComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      SeriesItem firstItem = (SeriesItem)first;
      SeriesItem secondItem = (SeriesItem)second;
      int result = 0;

      try {
         String firstName = firstItem.name;
         if (firstName != null) {
            String secondName = secondItem.name;
            if (secondName != null) {
               // Swapping the operands reverses the order: "alpha" against "Beta" gives a positive
               // value, so Beta sorts first.
               result = secondName.compareToIgnoreCase(firstName);
            }
         }
      } catch (final Exception ex2) {
         ex2.printStackTrace();
      }

      return result;
   }

}
