package com.dorralor.interestwatch.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Page of a ViewPager whose FragmentPagerAdapter reports visibility through setUserVisibleHint.
 * Turns those hints into onFragmentFirstVisible / onFragmentVisibleChange, once the view exists.
 */
public abstract class BaseVPFragment extends Fragment {
    private boolean viewCreated = false;
    private boolean firstVisibleDone = false;
    private boolean fragmentVisible = false;

    /**
     * Called once, the first time the page is shown with its view created.
     */
    protected abstract void onFragmentFirstVisible();

    /**
     * Called each time the page is shown to (true) or hidden from (false) the user.
     */
    protected abstract void onFragmentVisibleChange(boolean isVisible);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint before the view exists is kept by Fragment and handled in onViewCreated.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            becomeVisible();
        } else if (fragmentVisible) {
            fragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            becomeVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        fragmentVisible = false;
    }

    private void becomeVisible() {
        if (fragmentVisible) {
            return;
        }
        fragmentVisible = true;
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(true);
    }
}
