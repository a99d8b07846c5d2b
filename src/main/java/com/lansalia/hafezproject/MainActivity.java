/*
 * Picks and swaps the screens shown through TabActivity.presentFragment, keeping launch counters,
 * the first-launch flag and reminder poem numbers in the shared Cache. onCreate does the one-time
 * work only on a fresh start: it counts the launch, hands the first-screen choice to
 * NotificationUtil as a callback, registers the message listener and then fetches messages. A
 * notification intent is read both at creation and in onNewIntent. onResume, onPause, onDestroy
 * and onActivityResult forward to the Payment singleton, and onResume also restarts the music and
 * checks for a waiting reminder poem. Back presses close the home screen's overlays before leaving
 * it.
 */
package com.lansalia.hafezproject;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.fragment.intro.IntroHafezFragment;
import com.lansalia.hafezproject.fragment.intro.NewIntroFragment;
import com.lansalia.hafezproject.fragment.UpdaterFragment;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.helper.notification.NotificationHelper;
import com.lansalia.hafezproject.helper.notification.NotificationUtil;
import com.lansalia.hafezproject.model.NotificationModel;
import com.lansalia.hafezproject.payment.Payment;
import com.lansalia.hafezproject.service.advance.CalenderNotificationJob;
import com.lansalia.message.Message;
import com.lansalia.message.OnClickObserver;
import com.lansalia.message.model.MessageActionModel;

import ir.acharkit.android.util.Cache;

/**
 * The launcher. Each start counts a launch, acts on a kept update notice, then shows the intro on
 * the first launch (the operator intro in the zenvadex flavour) and the home screen on later ones.
 * It also asks for in-app messages and opens the poem of a tapped reminder.
 */
public class MainActivity extends TabActivity {

    /**
     * Launch number from SESSION_APP; raised only on a fresh start, so a recreated activity reuses
     * the stored value instead of counting again.
     */
    public int session;
    /**
     * Set from outside; told about every finger lift anywhere on the screen.
     */
    private OnClickObserver onClickObserver;
    /**
     * At most one player at a time; setBackgroundMusic releases the old one before it makes
     * another.
     */
    private MediaPlayer backgroundMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Payment is bound to this activity before the restore check, so both a fresh and a
        // recreated activity get it.
        Payment.getInstance().setActivity(this);
        // On recreation the fragment manager brings back the shown screen, so counting, the
        // first-screen choice and intent handling are all skipped.
        if (savedInstanceState != null) {
            session = Cache.get(AppController.SESSION_APP, 0);
            // a recreated activity takes over the messages of this launch
            Message.getInstance(this);
            return;
        }
        // A stored 4 becomes session 5, which is written back at once.
        session = Cache.get(AppController.SESSION_APP, 0) + 1;
        Cache.put(AppController.SESSION_APP, session);
        // Kept apart from the session; on every fresh start both go up by one.
        Cache.put(AppController.COUNT_LUNCH_APP, Cache.get(AppController.COUNT_LUNCH_APP, 0) + 1);

        // The first screen is not shown directly but handed over as the completion Runnable; in
        // this class showFirstScreen is reached only from here.
        NotificationUtil.onNotification(this, NotificationUtil.getCachedNotifications(), new Runnable() {
            @Override
            public void run() {
                showFirstScreen();
            }
        });
        NotificationUtil.updateApp(this);

        // The listener is set before getMessage runs, so a result that arrives during or after the
        // fetch finds it.
        final Message message = Message.getInstance(this);
        message.setOnMessageReceived(new Runnable() {
            @Override
            public void run() {
                // an after-intro message waits for the intro, which shows it
                if (message.hasAfterIntroMessage() && getCurrentFragment() instanceof NewIntroFragment) {
                    return;
                }
                // The timed flow is checked first, so when both actions are present only the timed
                // one runs.
                if (message.hasMessageAction(MessageActionModel.OPEN_MESSAGE_WITH_TIME)) {
                    message.lunchMessageFlowWithTime();
                } else if (message.hasMessageAction(MessageActionModel.OPEN_MESSAGE)) {
                    message.lunchMessageFlow();
                }
            }
        });
        message.getMessage();
        // Covers a cold start from a tapped notification; onNewIntent covers taps while the
        // activity already exists.
        handleNotificationIntent(getIntent());
    }

    private void showFirstScreen() {
        // A missing key counts as a first launch. The flag is cleared before the intro is shown,
        // so the next launch goes home even if the intro was never finished.
        if (Cache.get(AppController.FIRST_LAUNCH, true)) {
            Cache.put(AppController.FIRST_LAUNCH, false);
            // Added without a back stack entry, so back on this first screen falls through to the
            // activity's default.
            presentFragment(BuildConfig.FLAVOR.equals(AppController.CONFIG_APP_VERSION_ZENVADEX)
                    ? new NewIntroFragment() : new IntroHafezFragment(), false);
        } else {
            presentFragment(new MainActionFragment(), false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest tap, not the
        // launching one.
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * A tapped advance reminder opens its poem; a tapped update notice opens the update screen.
     */
    private void handleNotificationIntent(Intent intent) {
        // A reminder needs both the action and a true extra; the update action alone is enough for
        // the second branch.
        if (NotificationHelper.ACTION_APP_REMINDER.equals(intent.getAction())
                && intent.getBooleanExtra("fromAdvanceNotification", false)) {
            openPoem(CalenderNotificationJob.REMINDER_POEM_NUMBER);
        } else if (NotificationHelper.ACTION_APP_UPDATE.equals(intent.getAction())) {
            NotificationModel notificationModel = intent.getParcelableExtra("notificationModel");
            UpdaterFragment updaterFragment = new UpdaterFragment();
            updaterFragment.setNotificationModel(notificationModel);
            // Put on the back stack, so back leaves the updater and returns to the screen under
            // it.
            presentFragment(updaterFragment, true);
        }
    }

    /**
     * Opens the poem whose number a reminder left under the key, once.
     */
    private void openPoem(String key) {
        // 0 is both the default and "no poem". The key is removed before the poem is shown, so a
        // later onResume reads 0 and does not open it again.
        int poemNumber = Cache.get(key, 0);
        if (poemNumber > 0) {
            Cache.remove(key);
            PoemFragment poemFragment = new PoemFragment();
            poemFragment.setPoemNumber(poemNumber);
            presentTabFragment(poemFragment);
        }
    }

    public void setOnClickObserver(OnClickObserver onClickObserver) {
        this.onClickObserver = onClickObserver;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so one tap gives one callback; the event still goes on to the
        // views either way.
        if (event.getAction() == MotionEvent.ACTION_UP && onClickObserver != null) {
            onClickObserver.clicked();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Plays the track chosen in settings (SELECT_MUSIC, 1 or 2) in a loop, or stops it.
     */
    public void setBackgroundMusic(boolean play) {
        // Any running track is freed first, so calling again never stacks two players, and calling
        // with false just stops.
        if (backgroundMusic != null) {
            backgroundMusic.release();
            backgroundMusic = null;
        }
        if (play) {
            // Only 2 selects the second track; 1, the default, or any other value plays music1.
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
        // The stored MUTE_MUSIC value is passed straight in as the play flag, so true, its
        // default, starts the music.
        setBackgroundMusic(Cache.get(AppController.MUTE_MUSIC, true));
        // the daily reminder opens the app and leaves its poem here
        openPoem(AppController.POEM_NUMBER);
    }

    @Override
    protected void onPause() {
        // Music is stopped first, then Payment pauses, then the framework pause runs.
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
        // The home screen's layers close one per press, in the order fall layout, fall selections,
        // daily circle; only when none is open does the activity handle back.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MainActionFragment) {
            MainActionFragment home = (MainActionFragment) fragment;
            if (home.isFallLayoutShown()) {
                home.hideFallLayout();
                return;
            }
            if (home.isFallSelectionsOpen()) {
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
            // Screens that are neither home nor tabs, such as the intro and the updater, get the
            // default back handling.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to Payment after the framework has handled them.
        Payment.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
