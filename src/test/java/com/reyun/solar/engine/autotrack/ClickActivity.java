package com.reyun.solar.engine.autotrack;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Test activity: one button (id android.R.id.button1, text "Buy") with a click listener.
 */
public class ClickActivity extends Activity {
    public Button button;
    public int clicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Shop");
        LinearLayout layout = new LinearLayout(this);
        button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("Buy");
        button.setOnClickListener(v -> clicks++);
        layout.addView(button);
        setContentView(layout);
    }

    /** Same page, ignored by ignoreAutoTrackActivity in the tests. */
    public static class Ignored extends ClickActivity {
    }
}
