// Stand-in for the nachos chip input (com.hootsuite.nachos.NachoTextView), written from the app's calls:
// a text field where typing a chip terminator turns the text typed so far into chips (spans over it).
package com.hootsuite.nachos;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.hootsuite.nachos.chip.Chip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class NachoTextView extends MultiAutoCompleteTextView {
    private final StringBuilder terminators = new StringBuilder();
    private boolean chipifying;

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                chipify(s);
            }
        });
    }

    /** Only the chipify-all behaviour is supported. */
    public void addChipTerminator(char terminator, int behavior) {
        terminators.append(terminator);
    }

    /** The chips' texts in the order they stand. */
    public List<String> getChipValues() {
        Editable text = getText();
        Chip[] chips = text.getSpans(0, text.length(), Chip.class);
        Arrays.sort(chips, new Comparator<Chip>() {
            @Override
            public int compare(Chip a, Chip b) {
                return getText().getSpanStart(a) - getText().getSpanStart(b);
            }
        });
        List<String> values = new ArrayList<>();
        for (Chip chip : chips) {
            values.add(chip.getText());
        }
        return values;
    }

    /** Rebuilds the text as chips when it holds a terminator: kept chips, then the new pieces in order. */
    private void chipify(Editable s) {
        if (chipifying || terminators.length() == 0 || !holdsTerminator(s)) {
            return;
        }
        SpannableStringBuilder rebuilt = new SpannableStringBuilder();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            Chip chip = chipStartingAt(s, i);
            if (chip != null) {
                addChip(rebuilt, piece.toString());
                piece.setLength(0);
                addChip(rebuilt, chip.getText());
                i = Math.max(s.getSpanEnd(chip), i + 1);
            } else {
                char c = s.charAt(i++);
                if (terminators.indexOf(String.valueOf(c)) >= 0) {
                    addChip(rebuilt, piece.toString());
                    piece.setLength(0);
                } else {
                    piece.append(c);
                }
            }
        }
        addChip(rebuilt, piece.toString());
        chipifying = true;
        s.replace(0, s.length(), rebuilt);
        chipifying = false;
    }

    private static Chip chipStartingAt(Spanned s, int index) {
        for (Chip chip : s.getSpans(index, index + 1, Chip.class)) {
            if (s.getSpanStart(chip) == index) {
                return chip;
            }
        }
        return null;
    }

    private boolean holdsTerminator(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (terminators.indexOf(String.valueOf(s.charAt(i))) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static void addChip(SpannableStringBuilder text, String value) {
        value = value.trim();
        if (!value.isEmpty()) {
            int start = text.length();
            text.append(value);
            text.setSpan(new Chip(value), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
