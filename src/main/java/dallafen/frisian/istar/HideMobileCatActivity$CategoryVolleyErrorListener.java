package dallafen.frisian.istar;

import app.util.LogHelper;
import app.util.LogUtil;

import b1.q_2;
import b1.s_2;

/**
 * Only logs under "mylog", so VOD and series loading never start.
 */
public final class HideMobileCatActivity$CategoryVolleyErrorListener implements q_2.a_2 {
        @Override
        public final void a(s_2 error) {
            LogUtil.logError(error, LogHelper.prefix("Volley error : "), "mylog"); }
    }
