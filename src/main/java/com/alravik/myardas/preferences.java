/*
 * Builds the set buttons from the sets array, colouring each by comparing its index with key101,
 * and gives each a listener that keeps its own index and the launch extras. A click writes the
 * reply bundle, sets it as the result and closes the screen, so the caller reads it in
 * onActivityResult.
 */
package com.alravik.myardas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Lets the user pick one of the four shape and colour sets (0 blue, 1 pink, 2 gray, 3 purple).
 * The current set arrives as key101 and is marked yellow. Picking a set replies RESULT_OK with
 * key1 = the set, key2 and key3 = the key102 and key103 received, and key4 = false, since this
 * screen shows no ad of its own. Back replies cancelled.
 */
public class preferences extends Activity {
    /**
     * Order matters: a button's place in this array is the set number it sends back as key1.
     */
    int[] sets = {R.id.set0, R.id.set1, R.id.set2, R.id.set3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        // Read once and kept for the listeners. A launch without extras leaves it null, and the
        // colouring below then throws. getInt gives 0 for a missing key, so with no key101 set0 is
        // the one marked.
        final Bundle given = getIntent().getExtras();
        for (int n = 0; n < sets.length; n++) {
            // A final copy is made on each pass, since each listener must send its own index, not
            // the loop counter.
            final int set = n;
            Button button = findViewById(sets[n]);
            button.setTextColor(set == given.getInt("key101") ? Color.YELLOW : Color.CYAN);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putInt("key1", set);
                    b.putInt("key2", given.getInt("key102"));
                    b.putInt("key3", given.getInt("key103"));
                    b.putBoolean("key4", false);
                    setResult(RESULT_OK, new Intent().putExtras(b));
                    finish();
                }
            });
        }
    }
}
