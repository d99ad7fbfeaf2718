/*
 * Dialog base: onCreate removes the title, onCreateView inflates the subclass's layout and hands
 * it to bindView before returning it, and onStart centres the window.
 */
package com.dorralor.interestwatch.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment without a title, centred, whose content is getLayoutRes() bound by bindView.
 */
public abstract class BaseCenterDialog extends DialogFragment {

    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog is built, so the no-title style applies to it.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart, so getDialog() can be used to set its gravity here.
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    public void show(FragmentManager fm) {
        // The class's simple name becomes the fragment tag.
        show(fm, getClass().getSimpleName());
    }
}
