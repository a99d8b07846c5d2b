/*
 * Tests the menu opened from the home screen's setting button and what each row leads to.
 * Robolectric shadows observe dialogs, the clipboard, started intents, alarms and media players,
 * and Cache holds the stored settings. Rows are found by matching their title text against string
 * resources, so a lookup follows the text, not the position; the relation row shows up only when a
 * relation is stored. back and select advance the looper clock so delayed fragment changes and
 * spinner callbacks finish before anything is asserted.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansalia.hafezproject.fragment.menu.NotifyFragment;
import com.lansalia.hafezproject.fragment.menu.SupportFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.helper.calenderConverter;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.acharkit.android.util.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu opened from the home screen and the screens and dialogs its rows lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    static ListView openMenu(MainActivity activity) {
        // Returns the list only after checking that MenuFragment became current.
        click(activity.findViewById(R.id.settingbtn));
        assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
        return activity.findViewById(R.id.menu_list);
    }

    /**
     * Collects each child row's title_item text in order; only rows laid out as children of the
     * ListView are seen.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_item)).getText().toString());
        }
        return titles;
    }

    static View row(ListView list, int title) {
        // When the title is absent, indexOf gives -1 and getChildAt returns null, so the following
        // click fails.
        return list.getChildAt(titles(list).indexOf(list.getResources().getString(title)));
    }

    static Button button(Dialog dialog, String text) {
        // Walks the dialog's view tree breadth-first from the decor view, appending each
        // ViewGroup's children to the list being scanned. The first Button with exactly this text
        // is returned, but only after asserting it has nonzero size and its whole height is
        // visible. A clipped button fails with "no room for", and no match throws AssertionError.
        List<View> views = new ArrayList<>(Arrays.asList(dialog.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                Rect shown = new Rect();
                assertTrue("no room for " + text, view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                        && view.getHeight() > 0 && view.getWidth() > 0);
                return (Button) view;
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void back(MainActivity activity) {
        // Presses back, then runs two seconds of looper time so the fragment pop and its animation
        // complete.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(int id) {
        // Resolves a string resource from the application, to compare with the menu titles.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void menuListsTheSettingRowsAndTheRelationRowOnlyWithARelation() {
        MainActivity activity = StartTest.startHome();
        assertEquals(Arrays.asList(text(R.string.item_menu_sound_text_setting), text(R.string.item_menu_notification_setting),
                text(R.string.item_menu_support), text(R.string.item_menu_unsub)), titles(openMenu(activity)));

        // Storing a relation number makes the reopened menu show the clear-relation row just
        // before the subscription row.
        Cache.put(AppController.LOVE_NUMBER, "09121234567");
        back(activity);
        assertEquals(Arrays.asList(text(R.string.item_menu_sound_text_setting), text(R.string.item_menu_notification_setting),
                text(R.string.item_menu_support), text(R.string.item_menu_clear_relation), text(R.string.item_menu_unsub)),
                titles(openMenu(activity)));
    }

    @Test
    public void clearRelationTellsItsLengthAndClearsTheRelationOnYes() {
        Cache.put(AppController.LOVE_NUMBER, "09121234567");
        Cache.put(AppController.LOVE_NAME, "مریم");
        Cache.put(AppController.LOVE_IMAGE, "/sdcard/love.jpg");
        Cache.put(AppController.LOVE_DATE, "1400-1-1");
        // The expected count converts the stored Jalali start 1400/1/1 to Gregorian with the app's
        // own converter, then counts days from that date to today.
        int[] start = calenderConverter.jalali_to_gregorian(1400, 1, 1);
        long days = ChronoUnit.DAYS.between(LocalDate.of(start[0], start[1], start[2]), LocalDate.now());
        ListView menu = openMenu(StartTest.startHome());

        click(row(menu, R.string.item_menu_clear_relation));
        // "Not yet" closes the dialog and leaves the relation stored.
        click(button(ShadowDialog.getLatestDialog(), "نه هنوز"));
        assertEquals("09121234567", Cache.get(AppController.LOVE_NUMBER, ""));

        click(row(menu, R.string.item_menu_clear_relation));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> message = new ArrayList<>();
        // findViewsWithText collects views whose text contains this string, so exactly one view
        // must carry the day count with its line break.
        dialog.getWindow().getDecorView().findViewsWithText(message, "بعد از " + days + "\n روز", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        click(button(dialog, "آره دیگه!"));

        assertFalse(dialog.isShowing());
        // After "yes" each of the four relation keys reads back empty, the default passed to
        // Cache.get.
        for (String key : new String[]{AppController.LOVE_NUMBER, AppController.LOVE_NAME, AppController.LOVE_IMAGE,
                AppController.LOVE_DATE}) {
            assertEquals(key, "", Cache.get(key, ""));
        }
    }

    @Test
    public void supportCopiesThePhoneAndMailsTheFilledMessage() {
        MainActivity activity = StartTest.startHome();
        ListView menu = openMenu(activity);
        click(row(menu, R.string.item_menu_support));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The phone button copies the number to the clipboard, closes the dialog and shows a
        // toast.
        click(button(dialog, "02155550100"));
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("02155550100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("کپی شد", ShadowToast.getTextOfLatestToast());

        click(row(menu, R.string.item_menu_support));
        click(button(ShadowDialog.getLatestDialog(), "ایمیل"));
        assertTrue(activity.getCurrentFragment() instanceof SupportFragment);
        ((EditText) activity.findViewById(R.id.subject_email)).setText("فال");
        click(activity.findViewById(R.id.send_mail));
        // With only a subject filled, sending is refused with the complete_data toast and no
        // activity starts.
        assertEquals(text(R.string.complete_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.description_email)).setText("فال امروز نیامد");
        click(activity.findViewById(R.id.send_mail));
        // With a description added, a SENDTO mailto intent carries the subject and text as extras.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:help@mail.example"));
        assertEquals("فال", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("فال امروز نیامد", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void subscriptionRowBuysOnlyWhenUnpaid() throws InterruptedException {
        MainActivity activity = StartTest.startHome();
        // Waits up to 200 rounds of 10 ms (about 2 s) until PREMIUM reads false; a missing key
        // reads as true, so the loop keeps waiting until a value is written.
        for (int i = 0; i < 200 && Cache.get(AppController.PREMIUM, true); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView menu = openMenu(activity);
        click(row(menu, R.string.item_menu_unsub));
        IntroTest.purchaseStarted(activity);

        // Once PREMIUM is true, the same row starts nothing.
        Cache.put(AppController.PREMIUM, true);
        click(row(menu, R.string.item_menu_unsub));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void chosenTextSizeShowsOnThePoemScreenAndTheThirdFontOpensAfterThreeShares() {
        MainActivity activity = StartTest.startHome();
        // The first row opens the sound and text settings.
        click(openMenu(activity).getChildAt(0));
        View toolbar = activity.getCurrentFragment().getView().findViewById(R.id.toolbarlayout);
        assertEquals(0xFFF85D3F, ((ColorDrawable) toolbar.getBackground()).getColor());
        click(activity.findViewById(R.id.text_font_1));
        // The defaults passed to Cache.get differ from the expected values, so each assertion
        // proves a write: font 1 is stored as index 0 and the large size as 2.
        assertEquals(0, Cache.get(AppController.SELECT_FONT, 1));
        click(activity.findViewById(R.id.size_large));
        assertEquals(2, Cache.get(AppController.SELECT_TEXT_SIZE, 0));

        // The third font is locked. Each click keeps font 0 and opens a dialog whose accept button
        // starts a share chooser; after three shares the fourth click selects it as index 2.
        for (int share = 1; share <= 3; share++) {
            click(activity.findViewById(R.id.text_font_3));
            assertEquals(0, Cache.get(AppController.SELECT_FONT, 1));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.accept_font_dialog));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        }
        click(activity.findViewById(R.id.text_font_3));
        assertEquals(2, Cache.get(AppController.SELECT_FONT, 1));

        // Two backs return to home, and the first poem's verse must be 17 sp in pixels (within
        // 0.01) for the large size chosen above.
        back(activity);
        back(activity);
        click(activity.findViewById(R.id.thelist));
        click(((RecyclerView) activity.findViewById(R.id.poem_list)).getChildAt(0));
        assertTrue(activity.getCurrentFragment() instanceof PoemFragment);
        TextView verse = ((RecyclerView) activity.findViewById(R.id.poem_list)).getChildAt(0).findViewById(R.id.poem_text_item);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, activity.getResources().getDisplayMetrics()),
                verse.getTextSize(), 0.01f);
    }

    private static void select(MainActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int selected(MainActivity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItemPosition();
    }

    @Test
    public void reminderKeepsTheChosenWeeklyTimeAndSetsTheAlarmForIt() {
        MainActivity activity = StartTest.startHome();
        click(row(openMenu(activity), R.string.item_menu_notification_setting));
        assertTrue(activity.getCurrentFragment() instanceof NotifyFragment);
        Spinner day = activity.findViewById(R.id.spinner_select_number_day);
        // The weekday spinner stays disabled until the repeat spinner is set to position 1; it
        // then offers 7 entries.
        assertFalse(day.isEnabled());

        select(activity, R.id.spinner_select_daily, 1);
        assertTrue(day.isEnabled());
        assertEquals(7, day.getCount());
        select(activity, R.id.spinner_select_number_day, 2);
        select(activity, R.id.spinner_select_hour, 8);
        select(activity, R.id.spinner_select_second, 1);

        // alarmPer keys sp1 to sp4 hold the four positions in order: repeat, weekday, hour, minute
        // spinner.
        assertEquals(Arrays.asList(1, 2, 8, 1), Arrays.asList(AppController.alarmPer.getInt("sp1", -1),
                AppController.alarmPer.getInt("sp2", -1), AppController.alarmPer.getInt("sp3", -1),
                AppController.alarmPer.getInt("sp4", -1)));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        // Only alarms whose operation equals the app's pendingIntent count. There must be exactly
        // one, repeating every 7 × INTERVAL_DAY, or 604,800,000 ms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(AppController.alarmManager).getScheduledAlarms()) {
            if (AppController.pendingIntent.equals(alarm.operation)) {
                alarms.add(alarm);
            }
        }
        assertEquals(1, alarms.size());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.get(0).interval);

        back(activity);
        // Reopening the screen restores all four spinners from the stored positions.
        click(row((ListView) activity.findViewById(R.id.menu_list), R.string.item_menu_notification_setting));
        assertEquals(Arrays.asList(1, 2, 8, 1), Arrays.asList(selected(activity, R.id.spinner_select_daily),
                selected(activity, R.id.spinner_select_number_day), selected(activity, R.id.spinner_select_hour),
                selected(activity, R.id.spinner_select_second)));
    }

    @Test
    public void batteryPromptOpensTheMakersAutoStartSetting() {
        // The manufacturer and its auto-start activity are set before start so the app can find
        // that activity. Opening the notification settings then shows a prompt; its OK button
        // launches that component and stores PROTECTED_APP_SETTING as true.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);
        MainActivity activity = StartTest.startHome();
        click(row(openMenu(activity), R.string.item_menu_notification_setting));
        click(button(ShadowDialog.getLatestDialog(), "باشه"));
        assertEquals(autoStart, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(Cache.get("PROTECTED_APP_SETTING", false));
    }

    private static void assertPlaying(List<ShadowMediaPlayer> players, int track) {
        // Collects the raw resource ids of players in the STARTED state. Track 0 expects none; any
        // other expects exactly that one, so a second player still playing fails.
        List<Integer> playing = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                playing.add(player.getSourceResId());
            }
        }
        assertEquals(track == 0 ? Arrays.asList() : Arrays.asList(track), playing);
    }

    @Test
    public void backgroundMusicPlaysTheChosenTrackUntilTurnedOff() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets default media info so players can prepare, and the create listener
        // records each player, including the one started at launch.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = StartTest.startHome();
        assertPlaying(players, R.raw.music1);

        click(openMenu(activity).getChildAt(0));
        // Next track stores 2, shows "2" and leaves only the second track playing.
        click(activity.findViewById(R.id.nextTrack));
        assertEquals(2, Cache.get(AppController.SELECT_MUSIC, 1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.track)).getText().toString());
        assertPlaying(players, R.raw.music2);

        // The toggle stores MUTE_MUSIC as false, read with default true to prove the write, and
        // stops playback. Choosing the previous track then stores 1 but plays nothing.
        click(activity.findViewById(R.id.item_toggle));
        assertFalse(Cache.get(AppController.MUTE_MUSIC, true));
        assertPlaying(players, 0);
        click(activity.findViewById(R.id.pertTrack));
        assertEquals(1, Cache.get(AppController.SELECT_MUSIC, 1));
        assertPlaying(players, 0);
    }
}
