/*
 * Reuses EmojiFragment's grid and tap handling under a search field. query is overridden to match
 * names against the field's text, and every text change calls refresh. searchField is set before
 * setupGrid returns the view, because query reads it whenever a refresh runs.
 */
package info.bunny178.emojichooser.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import info.bunny178.emojichooser.EmojiStore;
import info.bunny178.emojichooser.R;

/**
 * A name field over a grid of the emoji whose name holds the typed text.
 */
public class SearchFragment extends EmojiFragment implements TextWatcher {
    EditText searchField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchField = (EditText) view.findViewById(R.id.field_search);
        searchField.addTextChangedListener(this);
        return setupGrid(view);
    }

    @Override
    Cursor query(EmojiStore store) {
        // Empty text gives the pattern %%, which matches every emoji with a non-null name.
        return store.queryName(searchField.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit runs a new query, and changeCursor closes the cursor it replaces.
        refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
