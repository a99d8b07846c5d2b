package com.lansalia.hafezproject.fragment.intro;

import android.view.KeyEvent;
import android.view.View;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;

import ir.acharkit.android.util.Cache;
import ir.zenvadex.helper.StringHelper;

/**
 * Base of the first-launch intros. The intro is the first screen, so back leaves the app. The
 * phone page is on, comes first and cannot be skipped: the operator subscription reads the number
 * saved here.
 */
public class BaseIntroFragment extends BaseTabFragment {

    public boolean isEnablePhoneNumber() {
        return true;
    }

    public boolean isGetPhoneNumberFirst() {
        return true;
    }

    public boolean isSkipAble() {
        return false;
    }

    /**
     * Keeps the number for billing, only when it is a valid mobile number.
     */
    public void savePhoneNumber(String phoneNumber) {
        if (StringHelper.getValidMobileNumber(phoneNumber, true) != null) {
            Cache.put(AppController.PHONE_NUMBER, phoneNumber);
        }
    }

    /**
     * Sends the back key to onBackPressed while the intro's view has focus; with a field focused
     * the activity routes it there too.
     */
    public void simulatedOnBackPress(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
