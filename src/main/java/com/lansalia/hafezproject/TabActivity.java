package com.lansalia.hafezproject;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;

/**
 * Hosts one screen at a time in R.id.fragment_container above the tab bar R.id.tab_bar.
 */
public abstract class TabActivity extends AppCompatActivity {

    /**
     * Shows the fragment in place of the current one; with addToBackStack the back stack returns
     * to the previous screen.
     */
    public void presentFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows a tab's screen with the tab bar visible.
     */
    public void presentTabFragment(BaseTabFragment fragment) {
        setTabVisible(android.view.View.VISIBLE);
        presentFragment(fragment, true);
    }

    public void setTabVisible(int visibility) {
        findViewById(R.id.tab_bar).setVisibility(visibility);
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
