/*
 * Shows the activity_flextest2 layout, keeps its tvMar text view in marView and registers a click
 * listener on the bChange button. marView stays null until onCreate has inflated that layout.
 */
package com.melvenix.fishingpoints;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FlexTest extends AppCompatActivity
{
    TextView marView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flextest2);
        marView = (TextView) findViewById(R.id.tvMar);

        Button bChange = (Button) findViewById(R.id.bChange);
        bChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
