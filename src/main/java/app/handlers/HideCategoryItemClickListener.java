/*
 * Item-click handler for a category list that toggles whether a category is blocked. The icon's
 * content description holds the state. "allowit" means the category is allowed, so the click
 * stores it in CategoryDatabase and switches the icon to the lock image. Any other non-null
 * description deletes the category and switches the icon back. Keys are
 * AppConstants.categoryPrefix plus the shown name, and both branches use the table name
 * "catptable".
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.storage.CategoryDatabase;
import dallafen.frisian.istar.HideMobileCatActivity;
import dallafen.frisian.istar.R;

public final class HideCategoryItemClickListener implements AdapterView.OnItemClickListener {
   public final HideMobileCatActivity activity;
   public final CategoryDatabase categoryBlocker;

   @Override
   public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      try {
         ImageView icon = (ImageView)view.findViewById(R.id.cat_img);
         TextView nameView = (TextView)view.findViewById(R.id.cat_name);
         StringBuilder builder;
         CategoryDatabase database;
         String key;
         HideMobileCatActivity host;
         // A row whose icon has no content description throws here; the catch logs it and nothing
         // changes.
         if (icon.getContentDescription().equals("allowit")) {
            host = this.activity;
            builder = new StringBuilder();
            builder.append(nameView.getText().toString());
            builder.append(" category is blocked.");
            Toast.makeText(host, builder.toString(), Toast.LENGTH_SHORT).show();
            database = this.categoryBlocker;
            builder = new StringBuilder();
            builder.append(AppConstants.categoryPrefix);
            builder.append(nameView.getText().toString());
            key = builder.toString();
            builder = new StringBuilder();
            // The table name is built from "catp" and "table" into "catptable", and the delete
            // branch must build the same name to reach the same rows.
            builder.append("catp");
            builder.append("table");
            // The icon and its description change only after the database call returns. If
            // insertCategory throws, the row keeps its old state and the next click tries the same
            // action again.
            database.insertCategory(key, builder.toString());
            icon.setBackgroundResource(R.drawable.lock_pic);
            icon.setContentDescription("lockit");
         } else {
            host = this.activity;
            builder = new StringBuilder();
            builder.append(nameView.getText().toString());
            builder.append(" category is unblocked.");
            Toast.makeText(host, builder.toString(), Toast.LENGTH_SHORT).show();
            database = this.categoryBlocker;
            builder = new StringBuilder();
            builder.append(AppConstants.categoryPrefix);
            builder.append(nameView.getText().toString());
            key = builder.toString();
            builder = new StringBuilder();
            builder.append("catp");
            builder.append("table");
            // The key is rebuilt from the shown name, so unblocking works only if the name matches
            // the one used when the category was blocked.
            database.deleteCategory(key, builder.toString());
            icon.setBackgroundResource(R.drawable.allow_pic);
            icon.setContentDescription("allowit");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public HideCategoryItemClickListener(final HideMobileCatActivity activity, final CategoryDatabase categoryBlocker) {
      this.activity = activity;
      this.categoryBlocker = categoryBlocker;
   }
}
