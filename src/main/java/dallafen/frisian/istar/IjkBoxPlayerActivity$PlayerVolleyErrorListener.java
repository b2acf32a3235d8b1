package dallafen.frisian.istar;

import app.util.LogHelper;
import app.util.LogUtil;

import b1.q_2;
import b1.s_2;

/**
 * Logs request errors under the tag ExoNewMoviesPlayerAct and does nothing else.
 */
public final class IjkBoxPlayerActivity$PlayerVolleyErrorListener implements q_2.a_2 {
        @Override
        public final void a(s_2 error) {
            LogUtil.logError(error, LogHelper.prefix("Volley error : "), "ExoNewMoviesPlayerAct"); }
    }
