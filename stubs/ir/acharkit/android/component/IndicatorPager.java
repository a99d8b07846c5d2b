/*
 * Stands in for AcharKit's IndicatorPager (ir.acharkit.android.component), a library no registry
 * serves: a ViewPager of fragments with a ViewPagerIndicator under it, with the members the app calls,
 * written from its callers.
 */
package ir.acharkit.android.component;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import ir.acharkit.android.component.indicator.ViewPagerIndicator;

public class IndicatorPager {

    private final AppCompatActivity activity;
    private final ViewPager viewPager;
    private final ViewPagerIndicator indicator;
    private final List<Fragment> pages = new ArrayList<>();
    private FragmentPagerAdapter adapter;

    /**
     * Finds the ViewPager viewPagerId and the ViewPagerIndicator indicatorId inside view. The pages
     * are shown once view is on screen, as children of the fragment whose layout holds view (or of
     * the activity when no fragment does).
     */
    public IndicatorPager(AppCompatActivity activity, View view, @IdRes int viewPagerId, @IdRes int indicatorId) {
        this.activity = activity;
        viewPager = view.findViewById(viewPagerId);
        indicator = view.findViewById(indicatorId);
        if (viewPager == null) {
            throw new NullPointerException("viewPager is Null");
        }
        if (indicator == null) {
            throw new NullPointerException("indicator is Null");
        }
        if (ViewCompat.isAttachedToWindow(viewPager)) {
            setUp();
        } else {
            viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    setUp();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void setUp() {
        FragmentManager manager = ownerManager(activity.getSupportFragmentManager());
        adapter = new FragmentPagerAdapter(manager != null ? manager : activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * The child fragment manager of the innermost fragment whose view holds the pager, or null.
     */
    private FragmentManager ownerManager(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getView() != null && holdsPager(fragment.getView())) {
                FragmentManager inner = ownerManager(fragment.getChildFragmentManager());
                return inner != null ? inner : fragment.getChildFragmentManager();
            }
        }
        return null;
    }

    private boolean holdsPager(View root) {
        for (ViewParent parent = viewPager.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == root) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a page.
     */
    public void add(Fragment fragment) {
        pages.add(fragment);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }
}
