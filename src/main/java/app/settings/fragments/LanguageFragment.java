/*
 * Lists three interface languages and saves the chosen one's code. onCreateView refills languages
 * through loadLanguages, inflates a TV, tablet or phone layout, and hands the same Vector to a
 * LabelAdapter built with the matching row layout. Clicking a row stores that entry's code under
 * "stblanguageis" in the "stblanguagepref" preferences, shows a restart toast and recreates the
 * activity. A left D-pad press returns focus to the SettingActivity settings list.
 */
package app.settings.fragments;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import model.Category;

import java.util.Vector;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

import app.handlers.LocaleContextWrapper;

import app.adapter.LabelAdapter;

public class LanguageFragment extends Fragment {
    /**
     * Shared by the adapter and the click listener, so list positions map directly to entries
     * here; loadLanguages rebuilds it on every onCreateView.
     */
    public Vector<Category> languages = new Vector<>();
    public LabelAdapter adapter;
    public boolean isTablet;
    public DisplayMetrics displayMetrics;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null if anything throws before inflation, and in that case that null is what
        // onCreateView returns.
        View view = null;
        try {
            // Runs before the adapter is built so the adapter sees the full list; the clear() in
            // loadLanguages keeps repeated view creation from duplicating entries.
            loadLanguages();

            isTablet = getResources().getBoolean(R.bool.isTablet);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);

            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                view = inflater.inflate(R.layout.fragment_change_language_tv, container, false);
            } else if (isTablet) {
                view = inflater.inflate(R.layout.fragment_change_language, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_change_language_mobile, container, false);
            }

            ListView listView = (ListView) view.findViewById(R.id.language_list);
            // Repeats the same TV test as above, so the row layout matches the chosen screen
            // layout.
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                adapter = new LabelAdapter(getActivity(), R.layout.multi_language_tv, languages);
            } else if (isTablet) {
                adapter = new LabelAdapter(getActivity(), R.layout.multi_language_box, languages);
            } else {
                adapter = new LabelAdapter(getActivity(), R.layout.multi_language_mobile, languages);
            }
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // store the selected language code
                        SharedPreferences pref = getActivity().getSharedPreferences("stblanguagepref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("stblanguageis", languages.get(position).code);
                        // commit() writes synchronously, so the new code is on disk before
                        // recreate() below rebuilds the activity.
                        editor.commit();
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_restart_your_app_to_apply_changes_recommended), Toast.LENGTH_SHORT).show();

                        String language = languages.get(position).code;
                        LocaleContextWrapper.wrap(getActivity(), language).getResources();
                        // Recreating restarts the activity's lifecycle, which also tears down and
                        // rebuilds this fragment's view.
                        getActivity().recreate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    // Returning false leaves the key to the list itself; the cast needs the host
                    // activity to be a SettingActivity.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Clears first, so calling it again replaces the list rather than appending to it. Entry order
     * fixes list order; for example, position 1 is the "ar" entry.
     */
    public final void loadLanguages() {
        languages.clear();
        languages.add(new Category("English", "en"));
        languages.add(new Category("Arabic", "ar"));
        languages.add(new Category("German", "de"));
    }
}
