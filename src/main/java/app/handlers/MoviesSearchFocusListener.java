/*
 * Focus listener for the movies search view. When it gains focus, it selects all text in the
 * search box's inner text field and asks for the soft keyboard. When it loses focus, it moves
 * focus to the activity's defaultFocusView.
 */
package app.handlers;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import dallafen.frisian.istar.MoviesActivity;

public final class MoviesSearchFocusListener implements View.OnFocusChangeListener {
   public final View searchView;
   public final MoviesActivity activity;

   @Override
   public void onFocusChange(final View view, final boolean hasFocus) {
      if (hasFocus) {
         View root = this.searchView;
         if (root != null) {
            // The inner field is looked up by the platform id name android:id/search_src_text; if
            // no such view is found, the select-all is skipped.
            EditText text = (EditText)root.findViewById(root.getContext().getResources().getIdentifier("android:id/search_src_text", (String)null, (String)null));
            if (text != null) {
               text.selectAll();
            }
         }

         InputMethodManager manager = (InputMethodManager)this.activity.getSystemService("input_method");
         if (manager != null) {
            // findFocus returns the focused view inside the one that gained focus, and the
            // keyboard is requested for that view.
            manager.showSoftInput(view.findFocus(), 0);
         }

         this.activity.searchView.getQuery().toString();
      } else {
         try {
            // Failures here, such as a null defaultFocusView, are only logged.
            this.activity.defaultFocusView.requestFocus();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public MoviesSearchFocusListener(final MoviesActivity activity, final View searchView) {
      this.activity = activity;
      this.searchView = searchView;
   }
}
