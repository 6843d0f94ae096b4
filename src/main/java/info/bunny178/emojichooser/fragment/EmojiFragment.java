/*
 * Shows a grid of emoji rows taken from the host activity's EmojiStore, and reports taps.
 * newInstance keeps the category in the arguments, and setupGrid attaches a fresh adapter. refresh
 * re-reads the secondary-name setting and swaps in a new cursor from query, which subclasses
 * override to choose other rows. The store is borrowed from the hosting MainActivity, so the
 * fragment works only inside it, and inputListener must be set before the first tap.
 */
package info.bunny178.emojichooser.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import info.bunny178.emojichooser.EmojiInputListener;
import info.bunny178.emojichooser.EmojiStore;
import info.bunny178.emojichooser.R;
import info.bunny178.emojichooser.activity.MainActivity;
import info.bunny178.emojichooser.adapter.EmojiCursorAdapter;
import info.bunny178.emojichooser.util.PreferencesHelper;

/**
 * A grid of one category's emoji, or of the history when the category is null. The rows are read
 * again each time the page is shown, and a tap goes into the history and to inputListener.
 */
public class EmojiFragment extends Fragment implements AdapterView.OnItemClickListener {
    public EmojiInputListener inputListener;
    EmojiCursorAdapter adapter;

    /**
     * A null category is stored as is, and query later turns it into the history.
     */
    public static EmojiFragment newInstance(String category) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return setupGrid(inflater.inflate(R.layout.fragment_emoji, container, false));
    }

    /**
     * Gives the view's grid a new adapter, which reads the emoji size as it is now.
     */
    View setupGrid(View view) {
        GridView grid = (GridView) view.findViewById(R.id.grid_emoji);
        adapter = new EmojiCursorAdapter(getActivity());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Neighbouring ViewPager pages are already resumed, so onResume alone would not re-read a
        // page the user swipes back to. The isResumed check skips hints that arrive before the
        // view and adapter exist.
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // changeCursor closes the previous cursor, here and in refresh, so only the newest query
        // is ever left open, and none once the view is gone.
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    void refresh() {
        adapter.showSecondaryName = new PreferencesHelper(getActivity())
                .getBoolean(R.string.pref_key_show_secondary_name, false);
        adapter.changeCursor(query(emojiStore()));
    }

    Cursor query(EmojiStore store) {
        String category = getArguments().getString("category");
        if (category == null) {
            return store.queryHistory();
        }
        return store.queryCategory(category);
    }

    private EmojiStore emojiStore() {
        // The host is cast without a check, so any host other than MainActivity throws
        // ClassCastException.
        return ((MainActivity) getActivity()).emojiStore;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is its cursor moved to this row, so the column is read at the tapped
        // position.
        Cursor row = (Cursor) adapter.getItem(position);
        String emoji = row.getString(row.getColumnIndex("actual_data"));
        // The history is written before the listener runs, so the next refresh of the history page
        // shows this emoji first.
        emojiStore().addHistory(emoji);
        inputListener.onEmojiSelected(emoji);
    }
}
