package com.lansalia.hafezproject;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.fragment.intro.IntroHafezFragment;
import com.lansalia.hafezproject.fragment.intro.NewIntroFragment;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.payment.Payment;
import com.lansalia.message.OnClickObserver;

import ir.acharkit.android.util.Cache;

/**
 * The launcher. Each start counts a launch; the first one shows the intro (the operator intro in
 * the zenvadex flavour), later ones the home screen.
 */
public class MainActivity extends TabActivity {

    public int session;
    private OnClickObserver onClickObserver;
    private MediaPlayer backgroundMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Payment.getInstance().setActivity(this);
        if (savedInstanceState != null) {
            session = Cache.get(AppController.SESSION_APP, 0);
            return;
        }
        session = Cache.get(AppController.SESSION_APP, 0) + 1;
        Cache.put(AppController.SESSION_APP, session);
        Cache.put(AppController.COUNT_LUNCH_APP, Cache.get(AppController.COUNT_LUNCH_APP, 0) + 1);

        if (Cache.get(AppController.FIRST_LAUNCH, true)) {
            Cache.put(AppController.FIRST_LAUNCH, false);
            presentFragment(BuildConfig.FLAVOR.equals(AppController.CONFIG_APP_VERSION_ZENVADEX)
                    ? new NewIntroFragment() : new IntroHafezFragment(), false);
        } else {
            presentFragment(new MainActionFragment(), false);
        }
    }

    public void setOnClickObserver(OnClickObserver onClickObserver) {
        this.onClickObserver = onClickObserver;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onClickObserver != null) {
            onClickObserver.clicked();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Plays the track chosen in settings (SELECT_MUSIC, 1 or 2) in a loop, or stops it.
     */
    public void setBackgroundMusic(boolean play) {
        if (backgroundMusic != null) {
            backgroundMusic.release();
            backgroundMusic = null;
        }
        if (play) {
            int track = Cache.get(AppController.SELECT_MUSIC, 1) == 2 ? R.raw.music2 : R.raw.music1;
            // create gives null when the track cannot be played
            backgroundMusic = MediaPlayer.create(this, track);
            if (backgroundMusic != null) {
                backgroundMusic.setLooping(true);
                backgroundMusic.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Payment.getInstance().onResume();
        setBackgroundMusic(Cache.get(AppController.MUTE_MUSIC, true));
    }

    @Override
    protected void onPause() {
        setBackgroundMusic(false);
        Payment.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Payment.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MainActionFragment) {
            MainActionFragment home = (MainActionFragment) fragment;
            if (home.isMdialogt2()) {
                home.hideFallLayout();
                return;
            }
            if (home.isMdialogt1()) {
                home.hidemainfalldialog(null);
                return;
            }
            if (home.isDailyfaalcircle()) {
                home.hideCirclefaal(null);
                return;
            }
            super.onBackPressed();
        } else if (fragment instanceof BaseTabFragment) {
            ((BaseTabFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Payment.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
