package com.dorralor.interestwatch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorralor.interestwatch.R;

/**
 * RelativeLayout that keeps a WidthFloat:HighFloat aspect ratio, deriving one side from the
 * measured size of the other.
 */
public class MyRelativeLayout extends RelativeLayout {
    private float WidthFloat;
    private float HighFloat;
    private Boolean ChangeWidth;
    /**
     * Created from code, both ratios stay 0, so it measures like a plain RelativeLayout.
     */
    public MyRelativeLayout(Context context) {
        super(context);


    }
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout);
        WidthFloat = a.getFloat(R.styleable.MyRelativeLayout_WidthFloat,0.0f);
        HighFloat = a.getFloat(R.styleable.MyRelativeLayout_HighFloat,0.0f);
        ChangeWidth = a.getBoolean(R.styleable.MyRelativeLayout_ChangeWidth,false);
    }
    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyRelativeLayout,defStyleAttr,0);
        WidthFloat = a.getFloat(R.styleable.MyRelativeLayout_WidthFloat,0.0f);
        HighFloat = a.getFloat(R.styleable.MyRelativeLayout_HighFloat,0.0f);
        ChangeWidth = a.getBoolean(R.styleable.MyRelativeLayout_ChangeWidth,false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 0 in either attribute, which is the default, turns the ratio off and also avoids
        // dividing by zero.
        if(WidthFloat != 0.0f && HighFloat != 0.0f){
            // ChangeWidth true: height drives width. With 16:9 and a height of 900, width becomes
            // 900/9*16 = 1600 exactly.
            if(ChangeWidth){
                // width derived from height, keeping the WidthFloat:HighFloat ratio
                int MeasureWidth = View.MeasureSpec.makeMeasureSpec((int) (((float)View.MeasureSpec.getSize(heightMeasureSpec)/HighFloat)*WidthFloat),View.MeasureSpec.EXACTLY);
                super.onMeasure(MeasureWidth, heightMeasureSpec);
            }else{
                // height derived from width, keeping the WidthFloat:HighFloat ratio
                int MeasureHight = View.MeasureSpec.makeMeasureSpec((int) (((float)View.MeasureSpec.getSize(widthMeasureSpec)/WidthFloat)*HighFloat),View.MeasureSpec.EXACTLY);
                // With 16:9 and a width of 1080, height is 1080/16*9 = 607.5, cast down to 607.
                super.onMeasure(widthMeasureSpec, MeasureHight);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
