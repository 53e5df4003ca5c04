/*
 * Keeps a map from filter key to label and rebuilds one joined line of text each time the map or
 * the ordered key list changes. A second text shows the formatted total. Labels whose keys are in
 * the category list come first, in that list's order, and any other keys follow in insertion
 * order. Both texts start hidden. refresh never changes the choice text's visibility; only
 * showChoicedText, hideChoicedText and setChoiceTipVisible do.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.easyvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Top bar of the list screen: the chosen filter labels (in the popup's row order) and the total count. */
public class ProgramListTopLinear extends LinearLayout {
    private final TextView choiceText;
    private final TextView otherInfo;
    /**
     * Insertion order gives a stable order to keys that are missing from fields. A put on an
     * existing key keeps that key's old slot.
     */
    private final LinkedHashMap<String, String> choices = new LinkedHashMap<String, String>();
    private List<String> fields = new ArrayList<String>();

    public ProgramListTopLinear(Context context) {
        this(context, null);
    }

    public ProgramListTopLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        choiceText = new TextView(context);
        otherInfo = new TextView(context);
        addView(choiceText);
        addView(otherInfo);
        choiceText.setVisibility(View.GONE);
        otherInfo.setVisibility(View.GONE);
    }

    public void initFieldList(CategoryList list) {
        // Replaces the key order and re-renders the text; the choice text's visibility stays as it
        // was.
        fields = list.getKeys();
        refresh();
    }

    public void setChoiceTextInfo(String key, String label) {
        choices.put(key, label);
        refresh();
    }

    public void setChoiceTextGone(String key) {
        choices.remove(key);
        refresh();
    }

    public void showChoicedText(HashMap<String, String> labels) {
        choices.clear();
        choices.putAll(labels);
        refresh();
        setChoiceTipVisible();
    }

    public void hideChoicedText() {
        choices.clear();
        refresh();
        choiceText.setVisibility(View.GONE);
    }

    public void setChoiceTipVisible() {
        choiceText.setVisibility(choices.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOtherInfo(int total) {
        otherInfo.setText(getContext().getString(R.string.program_list_total, total));
        otherInfo.setVisibility(View.VISIBLE);
    }

    public void hideOtherInfo() {
        otherInfo.setVisibility(View.GONE);
    }

    /**
     * Example: with fields [a, b] and choices {c: X, b: Y}, the result is "Y · X": b comes from
     * the field pass and c from the leftover pass. The separator is added only once some text
     * exists, so an empty map gives an empty string.
     */
    private void refresh() {
        StringBuilder sb = new StringBuilder();
        for (String key : fields) {
            if (choices.containsKey(key)) sb.append(sb.length() > 0 ? " · " : "").append(choices.get(key));
        }
        for (Map.Entry<String, String> e : choices.entrySet()) {
            if (!fields.contains(e.getKey())) sb.append(sb.length() > 0 ? " · " : "").append(e.getValue());
        }
        choiceText.setText(sb.toString());
    }
}
