package com.lansalia.hafezproject.fragment.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;

/**
 * One intro page. It is an empty swipe surface: the intro draws the page's picture, title and
 * buttons itself when the page is selected.
 */
public class IntroFragmentPreview extends BaseTabFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
