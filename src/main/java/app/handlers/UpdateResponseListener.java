/*
 * Handles the update-check response for UpdateFragment. A body that is "[]" after trimming means
 * no update and calls showNoUpdate. Any other body marks an update as available, hides the loading
 * view, and shows the update button. It also stores the JSON object's "file" value in apkUrl for
 * the later download.
 */
package app.handlers;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONObject;

import dallafen.frisian.istar.R;

public final class UpdateResponseListener implements Response.Listener<String> {
   public final UpdateFragment fragment;

   public UpdateResponseListener(UpdateFragment fragment2) {
      this.fragment = fragment2;
   }

   @Override
   public final void onResponse(String o) {
      String response = (String)o;

      try {
         // An empty JSON array means there is no newer version.
         if (response.trim().equals("[]")) {
            this.fragment.showNoUpdate();
         } else {
            UpdateFragment fragment = this.fragment;
            // The UI switches before parsing, so a body that is not a JSON object still shows the
            // button but leaves apkUrl unchanged.
            try {
               TextView statusText = fragment.statusText;
               if (statusText != null) {
                  statusText.setText(fragment.getResources().getString(R.string.update_is_available));
               }
               View loadingLayout = fragment.loadingLayout;
               if (loadingLayout != null) {
                  loadingLayout.setVisibility(View.GONE);
               }
               View updateButton = fragment.updateButton;
               if (updateButton != null) {
                  updateButton.setVisibility(View.VISIBLE);
                  fragment.updateButton.setText(fragment.getResources().getString(R.string.update_available));
               }
            } catch(final Exception ex) {
               ex.printStackTrace();
            }
            try {
               JSONObject jsonObject = new JSONObject(response);
               this.fragment.apkUrl = jsonObject.getString("file");
            } catch(final Exception ex) {
               ex.printStackTrace();
            }
         }
      } catch(final Exception ex) {
         // An exception from the check above, such as a null response, falls back to the no-update
         // display.
         UpdateFragment fragment = this.fragment;
         fragment.showNoUpdate();
         ex.printStackTrace();
      }
   }
}
