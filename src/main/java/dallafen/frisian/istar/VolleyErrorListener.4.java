package dallafen.frisian.istar;

import b1.q_2;
import b1.s_2;

import app.util.LogHelper;
import app.util.LogUtil;

/**
 * Only logs the request error under the detail screen's tag; the user sees nothing.
 */
public final class VolleyErrorListener implements q_2.a_2 {

    @Override
    public void a(s_2 requestError) {
        LogUtil.logError(requestError, LogHelper.prefixed("Volley error : "), "MoviesVivaDramaDetailAc");
    }
}
