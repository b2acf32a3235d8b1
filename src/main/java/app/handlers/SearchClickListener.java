package app.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import util.InputValidator;
import model.Channel;
import dallafen.frisian.istar.IjkMobileTvSectionActivity;
import dallafen.frisian.istar.R;

/**
 * Search dialog handler. It fills the activity's filtered list with cached channels whose names
 * contain the query, ignoring case.
 */
public final class SearchClickListener implements View.OnClickListener {

    public SearchClickListener(IjkMobileTvSectionActivity activity,
                        EditText editText, Dialog dialog) {
        this.activity = activity;
        this.text = editText;
        this.dialog = dialog;
    }

    public final IjkMobileTvSectionActivity activity;
    public final EditText text;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        // Empty text only shows a toast, and the dialog stays open.
        if (text != null && InputValidator.isEmpty(text)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            String query = text.getText().toString();
            try {
                // A zero-length query leaves both the filtered list and the adapter untouched.
                if (query.length() != 0) {
                    activity.channelList.clear();
                    for (Channel channel : ChannelRepository.allChannels) {
                        // Substring match: for example, the query "news" matches "World NEWS HD".
                        if (channel.name.toLowerCase().contains(query.toLowerCase())) {
                            activity.channelList.add(channel);
                        }
                    }
                    // The adapter is notified once, after the whole list is rebuilt.
                    activity.channelAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
