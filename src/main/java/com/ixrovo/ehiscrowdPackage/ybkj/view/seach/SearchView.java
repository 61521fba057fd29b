/*
 * Builds a single-line EditText in code, places it in a horizontal row and sends its current text
 * to one OnSearchListener. The text watcher and the editor-action listener both go through
 * notifySearch. Typing "ab" and then pressing the search key therefore reports "a", "ab" and "ab"
 * again.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.seach;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixrovo.ehiscrowdPackage.R;

/**
 * Search box: reports the text to the OnSearchListener on every change and on the keyboard's
 * search key.
 */
public class SearchView extends LinearLayout {

    private final EditText editText;
    private OnSearchListener onSearchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // With a fixed id, Android can save and restore the typed text when the view is recreated,
        // because view state is kept only for views that have ids.
        editText.setId(R.id.search_edit);
        editText.setSingleLine();
        editText.setHint(R.string.search_hint);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A width of 0 with a weight of 1 makes the field take all the width the row has left.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including text set from code, so the listener hears
                // every intermediate value.
                notifySearch();
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                notifySearch();
                // Returning true consumes the search action. Other actions return false and go on
                // to the default handling.
                return true;
            }
            return false;
        });
    }

    private void notifySearch() {
        // With no listener set, changes are dropped, and nothing is replayed to a listener set
        // later.
        if (onSearchListener != null) onSearchListener.search(editText.getText().toString());
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * Callers get the field itself, so they can read its text or change its settings directly.
     */
    public EditText getSearchEditText() {
        return editText;
    }
}
