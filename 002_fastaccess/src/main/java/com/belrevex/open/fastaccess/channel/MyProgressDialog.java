/*
 * A modal that shows a spinner above a short message, built entirely in code. onCreate places a
 * rounded card inside a horizontally centred outer layout and makes the window background
 * transparent so only the card shows. All sizes go through dipToPx so they scale with screen
 * density.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgressDialog extends AlertDialog {
    private String msg;
    /**
     * Leaves msg null and the dialog cancelable; only the two-argument constructor turns
     * cancelling off.
     */
    protected MyProgressDialog(Context context) {
        super(context);
    }

    public MyProgressDialog(Context context, String msg){
        super(context);
        this.msg = msg;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout dialog = new LinearLayout(getContext());
        // The card draws its own rounded background in place of the window's, which is cleared at
        // the end of onCreate.
        dialog.setBackgroundDrawable(getBackgroundDrawable());
        dialog.setMinimumWidth(dipToPx(getContext(),150));
        dialog.setPadding(dipToPx(getContext(),12),dipToPx(getContext(),12),
                dipToPx(getContext(),12),dipToPx(getContext(),12));
        dialog.setOrientation(LinearLayout.VERTICAL);
        ProgressBar bar = new ProgressBar(getContext());
        LayoutParams barLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        barLP.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.addView(bar, barLP);

        TextView textView = new TextView(getContext());
        textView.setText(msg);
        textView.setTextColor(0xffc1c1c1);
        textView.setMaxLines(2);
        // Limits the message to two lines and 150 dp of width, the same value as the card's
        // minimum width.
        textView.setMaxWidth(dipToPx(getContext(),150));
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textLp.setMargins(0,dipToPx(getContext(), 5),0,0);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.addView(textView, textLp);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(dialog, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        );
        setContentView(layout);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent
        );
    }

    private int dipToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels using the display density and truncates the result: 12 dp at
        // density 2.0 gives 24 px, and 5 dp at density 1.5 gives 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    private GradientDrawable getBackgroundDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xee514f51);
        drawable.setCornerRadius(dipToPx(getContext(),8));
        return drawable;
    }
}
