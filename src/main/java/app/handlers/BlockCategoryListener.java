/*
 * Toggles a content category between blocked and allowed when its row is tapped. The row image's
 * content description records the current state. The category name, prefixed with
 * AppConstants.categoryPrefix, is inserted into or deleted from the CategoryDatabase under
 * "seriesptable". A toast and a lock or allow background then show the new state.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dallafen.frisian.istar.HideMobileCatActivity;
import dallafen.frisian.istar.R;
import app.storage.CategoryDatabase;

public final class BlockCategoryListener implements AdapterView.OnItemClickListener {
   public final HideMobileCatActivity activity;
   public final CategoryDatabase blockStore;

   public BlockCategoryListener(HideMobileCatActivity activity, CategoryDatabase blockStore) {
      this.activity = activity;
      this.blockStore = blockStore;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
      try {
         final ImageView categoryImage = (ImageView)itemView.findViewById(R.id.cat_img);
         TextView categoryName = (TextView)itemView.findViewById(R.id.cat_name);
         // Starts as "allowit", so the unblock branch marks the row as allowed; only the block
         // branch below switches it to "lockit".
         String description = "allowit";

         // "allowit" means the row is currently allowed, so this tap blocks it; any other
         // description, such as "lockit", unblocks it.
         if (categoryImage.getContentDescription().equals("allowit")) {
            Toast.makeText(this.activity, categoryName.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
            this.blockStore.insertCategory(AppConstants.categoryPrefix + categoryName.getText().toString(), "seriesptable");
            categoryImage.setBackgroundResource(R.drawable.lock_pic);
            description = "lockit";
         } else {
            Toast.makeText(this.activity, categoryName.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
            this.blockStore.deleteCategory(AppConstants.categoryPrefix + categoryName.getText().toString(), "seriesptable");
            categoryImage.setBackgroundResource(R.drawable.allow_pic);
         }

         categoryImage.setContentDescription(description);
      } catch (final Exception ex) {
         // A missing view or content description only logs the stack trace, leaving the store and
         // the row unchanged for that tap.
         ex.printStackTrace();
      }
   }
}
