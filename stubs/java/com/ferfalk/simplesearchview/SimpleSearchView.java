/*
 * Stand-in for SimpleSearchView (com.ferfalk.simplesearchview, not served by the package
 * registries here): a search field built in code (a FrameLayout holding an EditText) that calls
 * its listeners. It opens and closes without animation and has no voice search.
 */
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SimpleSearchView extends FrameLayout {
    private final EditText searchEditText;
    private boolean searchOpen;
    private SearchViewListener searchViewListener;
    private OnQueryTextListener onQueryTextListener;

    public SimpleSearchView(Context context) {
        this(context, null);
    }

    /**
     * The view starts closed, and a closed search is hidden.
     */
    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keyboard's search action submits the query; the listener's answer tells whether
        // it handled the action.
        searchEditText.setOnEditorActionListener((view, actionId, event) ->
                onQueryTextListener != null
                        && onQueryTextListener.onQueryTextSubmit(searchEditText.getText().toString()));
        addView(searchEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setHint(CharSequence hint) {
        searchEditText.setHint(hint);
    }

    /** There is no voice search here, so it stays off whatever is asked. */
    public void enableVoiceSearch(boolean enable) {
    }

    public void setSearchBackground(Drawable background) {
        setBackground(background);
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * Shows the field, focuses it and calls onSearchViewShown. Does nothing when already open.
     */
    public void showSearch() {
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        setVisibility(VISIBLE);
        searchEditText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /**
     * Clears the query (listeners hear the empty text), hides the field and calls
     * onSearchViewClosed. Does nothing when already closed, so a closeSearch called from
     * onSearchViewClosed returns at once.
     */
    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        searchEditText.setText(null);
        searchEditText.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    /**
     * The animation callbacks are never called: the field opens and closes without animation.
     */
    public interface SearchViewListener {

        void onSearchViewShown();

        void onSearchViewClosed();

        void onSearchViewShownAnimation();

        void onSearchViewClosedAnimation();
    }

    /**
     * onQueryTextCleared is never called: the field has no clear button; emptying the text calls
     * onQueryTextChange with "".
     */
    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        boolean onQueryTextCleared();
    }
}
