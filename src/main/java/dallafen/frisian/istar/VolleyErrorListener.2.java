package dallafen.frisian.istar;

import b1.q_2;
import b1.s_2;

import util.LogHelper;
import util.LogUtil;

/**
 * Only logs the request error; nothing is shown to the user and nothing is retried.
 */
public final class VolleyErrorListener implements q_2.a_2 {
    public VolleyErrorListener() {
    }

    @Override
    public final void a(s_2 requestError) {
        LogUtil.logError(requestError, LogHelper.newBuilder("Volley error : "), "mylog");
    }
}
