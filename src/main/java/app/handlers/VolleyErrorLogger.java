package app.handlers;

import app.util.Helpers;
import app.util.LogUtil;

public final class VolleyErrorLogger implements b1.q_2.a_2 {
    @Override
    public final void a(b1.s_2 error) {
        LogUtil.logError(error, Helpers.startMessage("Volley error : "), "MoviesMobileActivity");
    }
}
