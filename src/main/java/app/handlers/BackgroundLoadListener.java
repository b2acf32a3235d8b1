package app.handlers;

import org.json.JSONObject;

import b1.q_2;
import dallafen.frisian.istar.HomeActivity;

// Applies the fetched background image URL to the root layout
public final class BackgroundLoadListener implements q_2.b_2 {

    public final HomeActivity activity;

    public BackgroundLoadListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object response) {
        // A null response or JSON without "back" leaves the background unchanged. Malformed JSON
        // is only logged.
        if (response != null) {
            String responseStr = (String) response;
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                if (jsonObject.has("back")) {
                    // The image goes to BackgroundImageTarget, which also paints the fallback
                    // color when loading fails.
                    String bgImage = jsonObject.getString("back");
                    ((d1.h) ((d1.h) d1.c_2.h(activity).n(bgImage).p())
                            .f(j1.l_2.a))
                            .w(new BackgroundImageTarget(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
