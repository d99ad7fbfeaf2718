/*
 * A touch test screen logs the raw screen position of each first-finger press on a container. It
 * adds an "x:y" line to a builder that lasts for the activity's life and shows the whole list in a
 * text view.
 */
package com.dorralor.interestwatch.my.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralor.interestwatch.R;

public class ActivityTest extends AppCompatActivity implements View.OnTouchListener {

    private LinearLayout linearLayout;
    private TextView tvShowText;
    StringBuilder positions = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
        linearLayout = findViewById(R.id.llContainer);
        linearLayout.setOnTouchListener(this::onTouch);
        tvShowText = findViewById(R.id.tvShowText);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer index, so extra fingers arrive as ACTION_POINTER_DOWN and are
        // not recorded; only the first finger's press is.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        //按下
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, not the container; the cast truncates,
            // so 120.7 becomes 120.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Log.e("posi", x + ":" + y);
            positions.append(x + ":" + y + "\n");
            tvShowText.setText(positions);
        }
        // Returning true consumes the gesture, so its later events still reach this listener.
        return true;
    }

}
