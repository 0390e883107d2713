/*
 * Turns a cloze passage into clickable text with one ReplaceSpan per blank, and tracks what fills
 * each blank. setupSpans searches for every "[" + defaultText + "]", so setDefaultText has to be
 * called before it; it also replaces the previous list of spans. fillNextSpan and setSpanTextAt
 * write a label and a tag into a blank, and updateSelection then moves the highlight to the first
 * empty blank. getSpanTexts and toIndexedString read the answers back out in two formats.
 */
package com.valnorix.cplusschool.onlinetest.textUtils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each "[choices]" blank of a cloze passage into a {@link ReplaceSpan} and keeps what the
 * student put into each: the next chosen word goes into the first empty blank.
 */
public class ReplaceSpanHelper {
    private final List<ReplaceSpan> spans = new ArrayList<>();
    private String defaultText = "";
    private TextView textView;

    /** The choices text each blank of the passage holds, written there as "[defaultText]". */
    public void setDefaultText(String defaultText) {
        // A null choices text is stored as "", so the blank marker built in setupSpans never
        // contains "null".
        this.defaultText = defaultText == null ? "" : defaultText;
    }

    public void setupSpans(final ReplaceSpan.OnClick onClick, final TextView textView, String text) {
        this.textView = textView;
        // Old spans are dropped, so indexes restart at 0 for each passage and any fills from the
        // previous passage are lost.
        spans.clear();
        SpannableString spannable = new SpannableString(text);
        String blank = "[" + defaultText + "]";
        int from = 0;
        // Each search starts after the end of the previous blank, so matches never overlap. For
        // example, with defaultText "a" and text "x[a]y[a]", blanks are found at offsets 1 and 5
        // and get indexes 0 and 1.
        for (int start = text.indexOf(blank, from); start >= 0; start = text.indexOf(blank, from)) {
            final ReplaceSpan span = new ReplaceSpan(spans.size());
            spans.add(span);
            spannable.setSpan(span, start, start + blank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The clickable span covers the same range, so a tap reports this blank's index and
            // span to onClick. The LinkMovementMethod set below is what lets taps reach it.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onClick != null) {
                        onClick.onClick(textView, span.index, span);
                    }
                }
            }, start, start + blank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + blank.length();
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        updateSelection();
    }

    /** Marks the first empty blank as the one the next word goes into, and redraws. */
    public void updateSelection() {
        boolean found = false;
        for (ReplaceSpan span : spans) {
            // Only the first empty blank is selected. For blanks that are filled, empty, empty,
            // only the second is selected. When every blank is filled, none is selected.
            span.selected = !found && span.isEmpty();
            found |= span.selected;
        }
        if (textView != null) {
            // Setting the same text again makes the TextView lay it out anew, so getSize is asked
            // again for the new label widths. invalidate then redraws the highlight.
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }

    /** Puts the word into the first empty blank; its index, or -1 when every blank is filled. */
    public int fillNextSpan(String label, Object tag) {
        for (ReplaceSpan span : spans) {
            if (span.isEmpty()) {
                return fill(span, label, tag);
            }
        }
        // Also returns -1 when setupSpans found no blanks at all.
        return -1;
    }

    /** Puts the word into the blank at index; index, or -1 when there is no such empty blank. */
    public int setSpanTextAt(String label, Object tag, int index) {
        // A blank that is already filled is refused, so to replace a word the caller must first
        // set that span's label back to empty.
        if (index < 0 || index >= spans.size() || !spans.get(index).isEmpty()) {
            return -1;
        }
        return fill(spans.get(index), label, tag);
    }

    private int fill(ReplaceSpan span, String label, Object tag) {
        span.label = label;
        span.tag = tag;
        updateSelection();
        return span.index;
    }

    /** The words of the blanks in order, comma separated (an empty blank gives ""). */
    public String getSpanTexts() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spans.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Empty blanks still take a slot, so positions line up with indexes. For example,
            // "cat", an empty blank and "dog" give "cat,,dog".
            sb.append(spans.get(i).isEmpty() ? "" : spans.get(i).label);
        }
        return sb.toString();
    }

    /** The filled blanks as "index:word", comma separated, e.g. "0:cat,2:dog". */
    public String toIndexedString() {
        StringBuilder sb = new StringBuilder();
        for (ReplaceSpan span : spans) {
            // Unlike getSpanTexts, empty blanks are left out entirely, so the index prefix is what
            // carries each word's position.
            if (!span.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(span.index).append(':').append(span.label);
            }
        }
        return sb.toString();
    }
}
