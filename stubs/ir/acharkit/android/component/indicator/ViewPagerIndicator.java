/*
 * Stands in for AcharKit's ViewPagerIndicator (ir.acharkit.android.component.indicator), a library no
 * registry serves: a row of round dots (used in XML), one per page of a ViewPager, the current page's
 * dot full size and opaque, the others smaller and faded. Subclasses restyle the dots in shapeView.
 */
package ir.acharkit.android.component.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

public class ViewPagerIndicator extends LinearLayoutCompat implements ViewPager.OnPageChangeListener {

    private static final int ITEM_DP = 10;
    private static final int DELIMITER_DP = 6;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // pages run left to right whatever the language, so the dots do too
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Follows pager: one dot per page of its adapter, redrawn when the pages or the current page change.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        viewPager = pager;
        adapter = pager.getAdapter();
        pager.addOnPageChangeListener(this);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(dp(ITEM_DP), dp(ITEM_DP));
            params.leftMargin = dp(DELIMITER_DP) / 2;
            params.rightMargin = dp(DELIMITER_DP) / 2;
            addView(dot, params);
            shapeView(dot, 0xFFFFFFFF, 0xFF9E9E9E);
        }
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /**
     * Draws the dot view as a circle filled with color and edged with colorStroke.
     */
    public void shapeView(ImageView view, int color, int colorStroke) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        shape.setStroke(Math.max(1, dp(1)), colorStroke);
        shape.setSize(dp(ITEM_DP), dp(ITEM_DP));
        view.setImageDrawable(shape);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == position;
            getChildAt(i).setAlpha(selected ? 1f : 0.4f);
            getChildAt(i).setScaleX(selected ? 1f : 0.7f);
            getChildAt(i).setScaleY(selected ? 1f : 0.7f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
