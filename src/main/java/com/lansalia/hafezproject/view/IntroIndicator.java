/*
 * A ViewPagerIndicator whose shapeView ignores the width and height it is given. It calls the
 * parent's three-argument shapeView with the color #121153 in both color positions, so every
 * indicator is drawn in that one dark blue.
 */
package com.lansalia.hafezproject.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ir.acharkit.android.component.indicator.ViewPagerIndicator;

public class IntroIndicator extends ViewPagerIndicator
{
    public IntroIndicator(@NonNull Context context)
    {
        super(context);
    }

    public IntroIndicator(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IntroIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void shapeView(ImageView view, int width, int height)
    {
        super.shapeView(view, Color.parseColor("#121153"), Color.parseColor("#121153"));
    }
}
