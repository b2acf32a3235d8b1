package app.listeners;

import org.json.JSONObject;

import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;
import model.Channel;
import model.EpgEntry;

/** ChannelEpgListener below API 26, reading the times as ShortEpgListener does. */
public final class ChannelEpgLegacyListener extends ChannelEpgListener {

    public ChannelEpgLegacyListener(ONExoTvPlayerActivity activity, Channel channel) {
        super(activity, channel);
    }

    @Override
    protected EpgEntry parse(JSONObject json) {
        return ShortEpgListener.parseLegacy(activity, json);
    }
}
