/*
 * Reads the WidthFloat, HighFloat and ChangeWidth attributes from XML and applies them on every
 * measure pass. The one-argument constructor reads no attributes, so both ratio terms stay 0 and
 * the view measures like a plain RelativeLayout.
 */
package com.dorralor.interestwatch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorralor.interestwatch.R;

/**
 * RelativeLayout that keeps a widthFloat:highFloat aspect ratio, deriving one side from the
 * measured size of the other.
 */
public class MyRelativeLayout extends RelativeLayout {
    /**
     * Width term of the ratio. 0 turns the ratio off.
     */
    private float widthFloat;
    private float highFloat;
    /**
     * Boxed Boolean. It is left null by the one-argument constructor, but in that case both terms
     * are 0 and it is never read.
     */
    private Boolean changeWidth;
    public MyRelativeLayout(Context context) {
        super(context);


    }
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults of 0 for the ratio terms mean a missing attribute disables the ratio.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout);
        widthFloat = a.getFloat(R.styleable.MyRelativeLayout_WidthFloat,0.0f);
        highFloat = a.getFloat(R.styleable.MyRelativeLayout_HighFloat,0.0f);
        changeWidth = a.getBoolean(R.styleable.MyRelativeLayout_ChangeWidth,false);
    }
    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyRelativeLayout,defStyleAttr,0);
        widthFloat = a.getFloat(R.styleable.MyRelativeLayout_WidthFloat,0.0f);
        highFloat = a.getFloat(R.styleable.MyRelativeLayout_HighFloat,0.0f);
        changeWidth = a.getBoolean(R.styleable.MyRelativeLayout_ChangeWidth,false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both terms must be non-zero. This also keeps the divisions below from dividing by zero.
        if(widthFloat != 0.0f && highFloat != 0.0f){
            // changeWidth true: height drives width. With 16:9 and a height of 900, width becomes
            // 900/9*16 = 1600 exactly.
            if(changeWidth){
                // width derived from height, keeping the widthFloat:highFloat ratio
                int measureWidth = View.MeasureSpec.makeMeasureSpec((int) (((float)View.MeasureSpec.getSize(heightMeasureSpec)/highFloat)*widthFloat),View.MeasureSpec.EXACTLY);
                super.onMeasure(measureWidth, heightMeasureSpec);
            }else{
                // height derived from width, keeping the widthFloat:highFloat ratio
                int measureHeight = View.MeasureSpec.makeMeasureSpec((int) (((float)View.MeasureSpec.getSize(widthMeasureSpec)/widthFloat)*highFloat),View.MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, measureHeight);
            }
        }else{
            // Without a ratio, the parent's specs are used unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
