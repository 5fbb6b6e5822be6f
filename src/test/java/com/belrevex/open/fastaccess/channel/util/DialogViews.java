package com.belrevex.open.fastaccess.channel.util;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a shown dialog the way a player sees it: its texts and buttons in layout order.
 */
public class DialogViews {

    /** Every TextView (buttons included) of the dialog's window, in layout order. */
    public static List<TextView> views(Dialog dialog) {
        List<TextView> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found);
        return found;
    }

    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views(dialog)) {
            texts.add(v.getText().toString());
        }
        return texts;
    }

    private static void collect(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
