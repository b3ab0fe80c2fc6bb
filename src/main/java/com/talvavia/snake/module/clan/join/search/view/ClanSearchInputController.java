/*
 * Connects the clan search box to ClanSearchView. The keyboard's done action runs searchClan with
 * the typed text. Each text change shows the clear button only while the trimmed input is
 * non-empty. When the input becomes empty, the view's tab host is toggled with false, and the
 * clear button empties the box, which triggers that same path.
 */
package com.talvavia.snake.module.clan.join.search.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.clan.join.search.ClanSearchView;

public class ClanSearchInputController extends BaseViewHolder{

    ClanSearchView searchView;

    EditText inputText;
    View clearButton;

    public ClanSearchInputController(ClanSearchView view){
        super(view);
        searchView = view;
        inputText = (EditText) findView(R.id.clan_search_input);
        clearButton = findView(R.id.clan_search_input_clear);
        bindListeners();
    }


    /**
     * Reached through EditorActionForwarder. Only IME_ACTION_DONE is consumed; returning false for
     * other actions leaves them to the default handling. The raw text is passed without trimming,
     * so leading or trailing spaces reach searchClan.
     */
    final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean consumed = false;
        if (EditorInfo.IME_ACTION_DONE == actionId)
        {
            Editable text = inputText.getText();
            searchView.searchClan(text.toString());
            consumed = true;
        }
        return consumed;
    }

    private void bindListeners() {
        inputText.setOnEditorActionListener(EditorActionForwarder.create(this));

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input made only of spaces counts as empty, so it also hides the clear button.
                boolean hasInput = hasInput();
                clearButton.setVisibility(hasInput ? View.VISIBLE : View.GONE);
                if(!hasInput){
                    // hasInput is always false inside this branch, so the call always passes
                    // false.
                    searchView.toggleTabHost(hasInput);
                }
            }
        });

        clearButton.setOnClickListener(clearClickListener);
    }

    SingleClickListener clearClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // Only the clear button is registered with this listener, so the id check matches it.
            switch (view.getId()) {
                case R.id.clan_search_input_clear:
                    inputText.setText("");
                    break;
            }
        }
    };

    public boolean hasInput() {
        String inputValue = inputText.getText().toString().trim();
        return !inputValue.isEmpty();
    }
}
