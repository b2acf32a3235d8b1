/*
 * Processes the login JSON by first building the server base URL from "server_info". It then
 * checks "user_info" for failed authentication or an expired account, and in either case sends the
 * user back to the login form. On success it saves the expiry and creation dates as formatted
 * strings in two preference files, clears caches and starts loading live categories. Any missing
 * key or bad JSON in the outer steps also returns the user to the login form.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import dallafen.frisian.istar.SplashActivity;
import android.content.Context;

// Handles the login response: stores the server address and the account dates, then continues loading
public final class LoginSuccessListener implements Response.Listener<String> {

    public final SplashActivity activity;

    public LoginSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject((String) response);
            JSONObject userInfo = jsonObject.getJSONObject("user_info");
            JSONObject serverInfo = jsonObject.getJSONObject("server_info");
            String serverProtocol = serverInfo.getString("server_protocol");
            StringBuilder sb = new StringBuilder();
            String baseUrl;
            if (serverProtocol.equals("http")) {
                sb.append("http://").append(serverInfo.getString("url")).append(":")
                        .append(serverInfo.getString("port"));
                baseUrl = sb.toString();
            } else if (serverProtocol.equals("https")) {
                sb.append("https://").append(serverInfo.getString("url")).append(":")
                        .append(serverInfo.getString("https_port"));
                baseUrl = sb.toString();
            } else {
                sb.append("http://").append(serverInfo.getString("url")).append(":")
                        .append(serverInfo.getString("port"));
                baseUrl = sb.toString();
            }
            // The base URL is stored before the credentials are checked, so it is updated even
            // when the login is then rejected.
            AppConstants.baseUrl = baseUrl;
            // auth is compared as the string "0". The expiry status match ignores case, so
            // "expired" also counts.
            if (userInfo.getString("auth").equals("0")) {
                activity.showLoginForm();
                Toast.makeText(activity, "Incorrect Username Or Password...", Toast.LENGTH_LONG).show();
            } else if (userInfo.getString("status").equalsIgnoreCase("Expired")) {
                activity.showLoginForm();
                Toast.makeText(activity, "User Account Is Expired...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "User Successfully Added...", Toast.LENGTH_LONG).show();
                try {
                    if (userInfo.has("exp_date")) {
                        // A present but null exp_date is saved as "Unlimited", and an absent one
                        // writes nothing.
                        if (userInfo.isNull("exp_date")) {
                            SharedPreferences.Editor editor = activity.getSharedPreferences(
                                    "M3UPreferences", Context.MODE_PRIVATE).edit();
                            editor.putString(AppConstants.dateKey, "Unlimited");
                            editor.commit();
                        } else {
                            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                            // exp_date is in seconds, so it is multiplied by 1000. For example,
                            // "86400" becomes 86,400,000 ms and formats as "02/01/1970 Friday"
                            // when the default time zone is UTC.
                            calendar.setTimeInMillis(Long.parseLong(userInfo.getString("exp_date")) * 1000L);
                            String date = DateFormat.format("dd/MM/yyyy EEEE", calendar).toString();
                            SharedPreferences.Editor editor = activity.getSharedPreferences(
                                    "M3UPreferences", Context.MODE_PRIVATE).edit();
                            editor.putString(AppConstants.dateKey, date);
                            editor.commit();
                        }
                    }
                    if (userInfo.has("created_at")) {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(Long.parseLong(userInfo.getString("created_at")) * 1000L);
                        String date = DateFormat.format("dd/MM/yyyy EEEE", calendar).toString();
                        SharedPreferences.Editor editor = activity.getSharedPreferences(
                                "M3URegPreferences", Context.MODE_PRIVATE).edit();
                        editor.putString(AppConstants.dateKey, date);
                        editor.commit();
                    }
                } catch (Exception e) {
                    // A non-numeric date throws NumberFormatException inside this block. The login
                    // form is shown, yet clearCaches and loadLiveCategories below still run.
                    activity.showLoginForm();
                    e.printStackTrace();
                }
                activity.clearCaches();
                activity.loadLiveCategories();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showLoginForm();
        }
    }
}
