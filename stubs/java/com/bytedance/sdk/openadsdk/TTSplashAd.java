package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A plain stand-in for the ad SDK's splash ad, not the real library. Its view is a solid block with
 * the word "AD". Once the view is on screen it reports shown, and its time is over
 * {@link #SHOW_TIME_MS} later unless the view has left the screen by then.
 */
public class TTSplashAd {
    private static final long SHOW_TIME_MS = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mView;
    private AdInteractionListener mListener;
    private final Runnable mTimeOver = new Runnable() {
        @Override
        public void run() {
            mListener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        mView = new TextView(context);
        mView.setText("AD");
        mView.setTextSize(48);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(0xFF3F51B5);
        mView.setGravity(Gravity.CENTER);
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted: the app adds the view before it sets the listener.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdShow(mView, getInteractionType());
                    }
                });
                mHandler.postDelayed(mTimeOver, SHOW_TIME_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mTimeOver);
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** Stand-in ads download nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
