/*
 * Builds a plain ListView of gallery titles in code and, on a tap, starts the gallery activity
 * whose index matches the tapped row.
 */
package com.belvebex.wallpaperalquran;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title and opens the one chosen.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * GALLERIES and TITLES are parallel: row i shows TITLES[i] and opens GALLERIES[i], so both
     * arrays must keep the same order and length.
     */
    private static final Class<?>[] GALLERIES = {Gallery152548.class, Gallery152549.class, Gallery152551.class};
    private static final int[] TITLES = {
            R.string.Gallery152548_activity_title, R.string.Gallery152549_activity_title, R.string.Gallery152551_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes GALLERIES directly; for example, tapping the second row
        // (position 1) opens Gallery152549.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
