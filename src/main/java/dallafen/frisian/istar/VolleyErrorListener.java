package dallafen.frisian.istar;

import b1.q_2;
import b1.s_2;

import util.LogHelper;
import util.LogUtil;

/**
 * Every error handled by this listener is logged under the same tag, "ExoNewMoviesPlayerAct".
 */
public final class VolleyErrorListener implements q_2.a_2 {
    @Override
    public final void a(s_2 error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "ExoNewMoviesPlayerAct");
    }
}
