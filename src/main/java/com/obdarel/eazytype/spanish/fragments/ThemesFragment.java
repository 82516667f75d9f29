/*
 * Builds one list from the bundled theme ids and the themes in ThemeStore, inserts placeholder
 * rows for the adapter, and hands the list to a ThemeAdapter. Results from the theme editor reach
 * onThemeResult, which changes that adapter's data in place rather than rebuilding the list.
 */
package com.obdarel.eazytype.spanish.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarel.eazytype.spanish.free.CustomThemeActivity;
import com.obdarel.eazytype.spanish.free.R;
import com.obdarel.eazytype.spanish.themes.ThemeAdapter;
import com.obdarel.eazytype.util.ThemeModel;
import com.obdarel.eazytype.util.ThemeStore;
import com.obdarel.eazytype.util.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The list of bundled and stored themes, with a button that opens the editor for a new theme.
 */
public class ThemesFragment extends Fragment {

    public static final int REQUEST_NEW_THEME = 1;
    public static final int REQUEST_EDIT_THEME = 2;

    /** The row last tapped, refreshed when its edit comes back. */
    static int refreshPosition = -1;

    ThemeAdapter adapter;

    /**
     * A value of -1, or one past the end of the list, makes onThemeResult refresh the whole list
     * instead of one row.
     */
    public static void setRefreshState(int position) {
        refreshPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_themes, container, false);
        adapter = new ThemeAdapter(getActivity(), loadThemes());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.themeList);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        view.findViewById(R.id.newThemeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity, like the edit in ThemeItemView, so both results
                // arrive at MainActivity.onActivityResult.
                getActivity().startActivityForResult(new Intent(getActivity(), CustomThemeActivity.class), REQUEST_NEW_THEME);
            }
        });
        return view;
    }

    private ArrayList<ThemeModel> loadThemes() {
        ArrayList<ThemeModel> themes = new ArrayList<ThemeModel>();
        try {
            // A parse failure stops the bundled loop but keeps the themes already added, and the
            // stored themes below still load; ids of -1 and ids that getThemeById cannot resolve
            // are skipped.
            JSONArray bundled = new JSONObject(ThemeUtils.themeJson).getJSONArray("th");
            for (int i = 0; i < bundled.length(); i++) {
                int id = bundled.getJSONObject(i).getInt("id");
                ThemeModel theme = id == -1 ? null : ThemeUtils.getThemeById(getActivity(), id);
                if (theme != null)
                    themes.add(theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The store is opened only for this read and closed right after it.
        ThemeStore store = new ThemeStore(getActivity());
        themes.addAll(store.loadThemes());
        store.close();
        // The adapter shows ads in rows 1, 3 and 5, so those rows get placeholders instead of themes.
        for (int position = 1; position <= 5 && position <= themes.size(); position += 2) {
            // Each insert shifts the later rows: with four themes, rows 1, 3 and 5 become
            // placeholders; with two themes only rows 1 and 3 do; an empty list gets none.
            ThemeModel placeholder = new ThemeModel();
            placeholder.setThemeId(-1);
            themes.add(position, placeholder);
        }
        return themes;
    }

    /**
     * CustomThemeActivity's result: a new theme is appended, an edited one replaced.
     */
    public void onThemeResult(int resultCode, Intent data) {
        // Before onCreateView there is no adapter, and a cancelled or empty result changes
        // nothing.
        if (resultCode != Activity.RESULT_OK || data == null || adapter == null)
            return;
        ThemeStore store = new ThemeStore(getActivity());
        // A missing id falls back to -1, and an id the store does not return leaves the list as it
        // is.
        ThemeModel theme = store.getTheme(data.getIntExtra("themeModelId", -1));
        store.close();
        if (theme == null)
            return;
        if (data.getBooleanExtra("isExistingTheme", false)) {
            adapter.updateTheme(theme);
            // A remembered row inside the list is redrawn on its own; otherwise every row is
            // rebound.
            if (refreshPosition >= 0 && refreshPosition < adapter.getItemCount())
                adapter.notifyItemChanged(refreshPosition);
            else
                adapter.notifyDataSetChanged();
        } else {
            adapter.addTheme(theme);
        }
    }
}
