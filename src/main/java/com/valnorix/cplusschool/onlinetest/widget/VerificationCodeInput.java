/*
 * Builds a row of views from a word pattern: every '_' or full-width '＿' becomes a one-character
 * EditText, and every other character becomes a plain TextView. setWord rebuilds everything and
 * records each box's character position in the word in boxIndexes. A saved code string can then
 * refill boxes by those positions. Every edit to a box runs checkComplete, which calls the
 * listener only once all boxes hold a letter. It passes the word with the letters put in and the
 * list of "position:letter" pairs.
 */
package com.valnorix.cplusschool.onlinetest.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A spelling question: the word's given letters shown in a row, each missing letter ("_") a one-letter
 * box. When every box is filled the listener gets the whole word and the letters typed as "index:letter"
 * pairs (comma separated), which setWord/setContent take back to refill the boxes.
 */
public class VerificationCodeInput extends LinearLayout {

    public interface OnCompleteListener {
        void onComplete(String content, String code);
    }

    private final List<EditText> boxes = new ArrayList<>();
    /**
     * Parallel to boxes: boxIndexes.get(i) is the position in word that boxes.get(i) fills.
     */
    private final List<Integer> boxIndexes = new ArrayList<>();
    private String word = "";
    private OnCompleteListener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setContent(String word, String code) {
        setWord(word, code);
    }

    public void setWord(String word, String code) {
        this.word = word == null ? "" : word;
        removeAllViews();
        boxes.clear();
        boxIndexes.clear();
        for (int i = 0; i < this.word.length(); i++) {
            char c = this.word.charAt(i);
            // Both the ASCII underscore and the full-width underscore count as a gap.
            if (c == '_' || c == '＿') {
                EditText box = new EditText(getContext());
                box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                box.setSingleLine(true);
                box.setGravity(Gravity.CENTER);
                // New boxes copy the current enabled state, because setEnabled only reaches boxes
                // that already exist.
                box.setEnabled(isEnabled());
                boxes.add(box);
                boxIndexes.add(i);
                addView(box);
            } else {
                TextView letter = new TextView(getContext());
                letter.setText(String.valueOf(c));
                letter.setGravity(Gravity.CENTER);
                addView(letter);
            }
        }
        if (code != null) {
            // For example, word "c_t_" with code "1:a,3:s" fills the boxes at positions 1 and 3. A
            // pair without ':', or one naming a position that is not a gap, is skipped. A
            // non-numeric position makes Integer.valueOf throw NumberFormatException.
            for (String pair : code.split(",")) {
                String[] p = pair.split(":");
                if (p.length > 1) {
                    int at = boxIndexes.indexOf(Integer.valueOf(p[0].trim()));
                    if (at >= 0) {
                        boxes.get(at).setText(p[1]);
                    }
                }
            }
        }
        // Watchers are added only after the restore, so refilling from code does not trigger
        // checkComplete or the listener.
        for (EditText box : boxes) {
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkComplete();
                }
            });
        }
    }

    private void checkComplete() {
        // Starts from the pattern, so characters that are not gaps come through unchanged.
        StringBuilder content = new StringBuilder(word);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < boxes.size(); i++) {
            String letter = boxes.get(i).getText().toString();
            // Any empty box ends the check without calling the listener, so clearing a box after
            // completion reports nothing.
            if (letter.isEmpty()) {
                return;
            }
            // For example, word "c_t" with box text "a" gives content "cat" and code "1:a".
            content.setCharAt(boxIndexes.get(i), letter.charAt(0));
            if (code.length() > 0) {
                code.append(',');
            }
            code.append(boxIndexes.get(i)).append(':').append(letter);
        }
        // Each further edit made while all boxes are full calls the listener again with the new
        // letters.
        if (listener != null) {
            listener.onComplete(content.toString(), code.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (EditText box : boxes) {
            box.setEnabled(enabled);
        }
    }
}
