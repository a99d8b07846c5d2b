package com.lansalia.hafezproject.fragment.tab;

import android.support.v4.app.Fragment;

/**
 * Base of the screens that MainActivity shows. The back key reaches the shown screen through
 * onBackPressed, which closes the screen unless it has already asked to be closed.
 */
public class BaseTabFragment extends Fragment {

    private boolean instantiate = true;
    private boolean popped;

    /**
     * Nothing reads the tab index; callers chain it when they present the screen.
     */
    public BaseTabFragment setTabIndex(int tabIndex) {
        return this;
    }

    /**
     * Only the photo page (ImagePhotographFragment) reads it: false keeps that page's view when it
     * is shown again; the other screens are built anew whatever it says.
     */
    public void setInstantiate(boolean instantiate) {
        this.instantiate = instantiate;
    }

    public boolean isInstantiate() {
        return instantiate;
    }

    public synchronized void removeFragmentPopBackStack() {
        popped = true;
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    public void onBackPressed() {
        if (!popped) {
            removeFragmentPopBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        popped = false;
    }
}
