package com.dorralor.interestwatch.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralor.interestwatch.R;

/**
 * Base of the app's screens: init, then the layout (under the shared title bar when
 * getTitleBarType() is 0), then initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    private TextView barTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (getTitleBarType() == 0) {
            setContentView(R.layout.base_title_bar_activity);
            FrameLayout content = findViewById(R.id._barContent);
            LayoutInflater.from(this).inflate(setLayoutResourceID(), content, true);
            barTitle = findViewById(R.id._barTitle);
            findViewById(R.id._barBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            setContentView(setLayoutResourceID());
        }
        initView();
        initData();
    }

    /**
     * 0: the layout sits under the title bar; -1: the layout alone.
     */
    protected int getTitleBarType() {
        return -1;
    }

    protected abstract int setLayoutResourceID();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    protected void setTitleText(String title) {
        barTitle.setText(title);
    }

    /**
     * true: dark status bar icons on a light status bar; false: light icons.
     */
    protected void setAndroidNativeLightStatusBar(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public Context getContext() {
        return this;
    }
}
