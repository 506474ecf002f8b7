/*
 * Sets up a toolbar whose back arrow closes the screen and fills the text view according to the
 * type extra.
 */
package com.obrilio.batak;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows an info text; extra type 0 is the rules of the game.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_wht_32cv_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type extra counts as 0 and shows the rules; any other type leaves the title
        // and text from the layout.
        if (getIntent().getIntExtra("type", 0) == 0) {
            setTitle("Oyun Kuralları");
            ((TextView) findViewById(R.id.infoTV)).setText(R.string.rules);
        }
    }
}
