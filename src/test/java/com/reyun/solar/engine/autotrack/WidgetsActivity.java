package com.reyun.solar.engine.autotrack;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.SimpleExpandableListAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Test activity: one widget of each listener kind that the autotrack hook wraps.
 */
public class WidgetsActivity extends Activity {
    public CheckBox check;
    public RadioGroup group;
    public SeekBar seek;
    public RatingBar rating;
    public ListView list;
    public ExpandableListView expandable;
    public EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        check = new CheckBox(this);
        check.setText("Agree");
        check.setOnCheckedChangeListener((button, checked) -> { });
        group = new RadioGroup(this);
        group.addView(new RadioButton(this));
        group.setOnCheckedChangeListener((radioGroup, id) -> { });
        seek = new SeekBar(this);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rating = new RatingBar(this);
        rating.setOnRatingBarChangeListener((bar, value, fromUser) -> { });
        list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"First"}));
        list.setOnItemClickListener((parent, view, position, id) -> { });
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        expandable = new ExpandableListView(this);
        List<Map<String, String>> groups = Collections.singletonList(Collections.singletonMap("name", "Group"));
        expandable.setAdapter(new SimpleExpandableListAdapter(this, groups, android.R.layout.simple_expandable_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}, Collections.singletonList(groups),
                android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        expandable.setOnGroupClickListener((parent, view, groupPosition, id) -> false);
        expandable.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> false);
        layout.addView(check);
        layout.addView(group);
        layout.addView(seek);
        layout.addView(rating);
        layout.addView(list);
        layout.addView(expandable);
        password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText("secret");
        password.setOnClickListener(view -> { });
        layout.addView(password);
        setContentView(layout);
    }
}
