package com.lansalia.hafezproject.fragment.tab;

import android.support.v4.app.Fragment;

/**
 * Base of the screens that MainActivity shows. The back key reaches the shown screen through
 * onBackPressed, which closes the screen unless it has already asked to be closed.
 */
public class BaseTabFragment extends Fragment {

    private int tabIndex;
    private boolean instantiate = true;
    private boolean popped;

    public BaseTabFragment setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        return this;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * False keeps the screen's state when it is shown again instead of building it anew.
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
