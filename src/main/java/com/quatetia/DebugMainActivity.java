/*
 * Debug screen that shows the debug_activity_main layout and attaches click listeners to the
 * test_init_service and test_search_device views. Both listener bodies are empty, so tapping
 * either view has no effect.
 */
package com.quatetia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melnetor.upnp.R;

public class DebugMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById below finds no views to attach listeners
        // to.
        setContentView(R.layout.debug_activity_main);
        findViewById(R.id.test_init_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.test_search_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



    }
}
