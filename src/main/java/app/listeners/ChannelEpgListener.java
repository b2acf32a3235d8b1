package app.listeners;

import java.util.Vector;

import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;
import model.Channel;
import model.EpgEntry;

/**
 * get_short_epg answer for the channel highlighted in the classic live screen's list (API 26 and
 * up): its programme on air and the next one go under the channel name beside the list, with the
 * current-programme progress bar.
 */
public class ChannelEpgListener extends ShortEpgNowListener {

    public ChannelEpgListener(ONExoTvPlayerActivity activity, Channel channel) {
        super(activity, channel);
    }

    @Override
    protected void show(Vector<EpgEntry> entries) {
        activity.listNowTitle = entries.size() > 0 ? entries.get(0).startTime + " - " + entries.get(0).endTime + "  " + entries.get(0).title : null;
        activity.listNextTitle = entries.size() > 1 ? entries.get(1).startTime + " - " + entries.get(1).endTime + "  " + entries.get(1).title : null;
        activity.viewingChannelProgram.setText(activity.listNowTitle == null ? "" : activity.listNowTitle);
        activity.viewingChannelDesc.setText(activity.listNextTitle == null ? "" : activity.listNextTitle);
        if (entries.size() > 0) {
            ONExoTvPlayerActivity.updateCurrentProgress(activity, entries.get(0), channel);
        } else {
            activity.currentProgramProgress.setProgress(0);
        }
    }
}
