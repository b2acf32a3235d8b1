package app.handlers;

import dallafen.frisian.istar.HomeActivity;

/**
 * Error callback that falls back to looking up the public IP through api.ipify.org.
 * PublicIpListener2 gets the result.
 */
public final class PublicIpRequestCallback implements b1.q_2.a_2 {

    public PublicIpRequestCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public final HomeActivity activity;

    @Override
    public final void a(b1.s_2 volleyError) {
        c1.l_2 stringRequest = new c1.l_2(0,
                "https://api.ipify.org",
                new PublicIpListener2(
                        activity),
                new EmptyErrorListener());
        // Errors from this second request go to EmptyErrorListener, so there is no further
        // fallback.
        c1.n_2.a(activity).a(stringRequest);
    }
}
