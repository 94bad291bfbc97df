/*
 * Walks a view tree depth first, a parent before its children and children in index order, so
 * texts come out in tree order.
 */
package com.selrorex.supervpnfree.supervpn.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts a user sees in a view tree: those of the shown, non-empty TextViews (buttons too).
 */
public class ScreenText {

    public static List<String> of(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree, since its children
        // are never visited.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are dropped; Button and EditText are TextView subclasses, so their texts
        // count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
