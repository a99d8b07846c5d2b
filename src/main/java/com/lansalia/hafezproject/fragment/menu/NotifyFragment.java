/*
 * Builds the daily-reminder schedule screen from four spinners: schedule type (daily, weekly or
 * monthly), a day within that type, an hour from 0 to 23, and a minute of 0 or 30. Each spinner's
 * selected position, not its label, is stored under the keys sp1 to sp4 in AppController.alarmPer.
 * Each change the listeners accept is committed and then followed by OldReceiver.AlarmSet.
 * onCreateView restores sp1 first, refills sp2's entries for that type, and only then restores
 * sp2, because sp2's saved position indexes the list for the current type. Before the spinners are
 * set up, checkManufacturer may show a one-time dialog that launches a power-saver settings
 * intent.
 */
package com.lansalia.hafezproject.fragment.menu;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.adapter.SpinnerAdapter;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.helper.Utility;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.model.ExpandableModel;
import com.lansalia.hafezproject.service.daily.OldReceiver;
import com.lansalia.hafezproject.view.dialog.BaseDialog;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Log;

import java.util.ArrayList;

public class NotifyFragment extends BaseTabFragment {
    private static final String TAG = "NotifyFragment";
    private View layout;
    ImageView Searchbtn, Settingsbtn;
    /**
     * Reassigned each time a spinner list is wrapped, so it only holds the most recently built
     * adapter; each spinner keeps its own reference once setAdapter has run.
     */
    private SpinnerAdapter adapter;
    private Spinner sp1, sp2, sp3, sp4;
    private ArrayList<ExpandableModel> list;
    /**
     * Backs sp2 and is cleared and refilled in place whenever the schedule type is restored or
     * changed, so its entries depend on sp1's position at that moment.
     */
    private ArrayList<ExpandableModel> list2;
    private ArrayList<ExpandableModel> list3;
    private ArrayList<ExpandableModel> list4;
    /**
     * Starts false, which keeps sp2 disabled until a weekly or monthly type sets it to true; the
     * daily type has only one sp2 entry to choose.
     */
    private boolean sp_enable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_notify, container, false);
        // Reports this screen to Analytics under the TAG string.
        Analytics.screen(TAG);
        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText(AppController.applicationContext.getResources().getString(R.string.item_menu_notification_setting));
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar);
        // The toolbar action and the back icon set up below both pop this fragment off the back
        // stack.
        layout.findViewById(R.id.toolbar_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });

        // Runs before the spinners are built, so any manufacturer dialog appears as the screen
        // opens.
        checkManufacturer();

        /* نوع زمانبندی */
        TextView titleSelectNotification = layout.findViewById(R.id.title_select_notification);
        // The Html.fromHtml overload that takes a mode flag exists only from API 24 (N), so older
        // devices fall back to the deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            titleSelectNotification.setText(Html.fromHtml("زمانبندی زیر را فعال کنید تا به صورت منظم فال روزانه دریافت کنید",Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            titleSelectNotification.setText(Html.fromHtml("زمانبندی زیر را فعال کنید تا به صورت منظم فال روزانه دریافت کنید"));
        }
        // sp1 picks the schedule type, sp2 the day within it, sp3 the hour and sp4 the minute.
        sp1 = layout.findViewById(R.id.spinner_select_daily);

        /* بازه زمانی */
        sp2 = layout.findViewById(R.id.spinner_select_number_day);
        /* بازه ساعت */
        sp3 = layout.findViewById(R.id.spinner_select_hour);
        /* بازه دقیقه */
        sp4 = layout.findViewById(R.id.spinner_select_second);

        list = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        list.clear();
        // Positions 0, 1 and 2 (daily, weekly, monthly) are the values stored under sp1 and the
        // cases of both switches below.
        list.add(new ExpandableModel("روزانه"));
        list.add(new ExpandableModel("هفتگی"));
        list.add(new ExpandableModel("ماهانه"));

        adapter = new SpinnerAdapter(getActivity(), R.layout.sp_layout, R.id.sp_txt, list);
        sp1.setAdapter(adapter);


        /* بازه زمانی */
        list2.clear();
        // Placeholder single "every day" entry; the switch below rebuilds list2 once the saved
        // type is known.
        list2.add(new ExpandableModel("هر روز"));

        adapter = new SpinnerAdapter(getActivity(), R.layout.sp_layout, R.id.sp_txt, list2);
        sp2.setAdapter(adapter);

        list3.clear();
        // Builds 24 entries where position equals hour, so stored sp3 = 22 shows "22".
        for (int i = 0; i <= 23; i++) {
            list3.add(new ExpandableModel(i + ""));
        }

        adapter = new SpinnerAdapter(getActivity(), R.layout.sp_layout, R.id.sp_txt, list3);
        sp3.setAdapter(adapter);

        list4.clear();
        // Only two minute choices: stored sp4 = 0 means minute 0 and sp4 = 1 means minute 30.
        list4.add(new ExpandableModel("0"));
        list4.add(new ExpandableModel("30"));

        // This adapter for list4 is the one attached to sp4 further down, since nothing reassigns
        // adapter in between.
        adapter = new SpinnerAdapter(getActivity(), R.layout.sp_layout, R.id.sp_txt, list4);

        Searchbtn = layout.findViewById(R.id.searchbtn);
        Settingsbtn = layout.findViewById(R.id.settingbtn);

        Settingsbtn.setVisibility(View.GONE);
        // Reuses the search icon view as a back button, showing the back drawable rotated 180
        // degrees.
        Searchbtn.setImageResource(R.drawable.ic_back);
        Searchbtn.setRotation(180);
        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });
        sp4.setAdapter(adapter);


        if (sp_enable == false) {
            sp2.setEnabled(false);
        }

        // Restores the saved type (default 0, daily) before the switch, which rebuilds list2 and
        // sp2's enabled state to match it.
        sp1.setSelection(AppController.alarmPer.getInt("sp1", 0));
        switch (sp1.getSelectedItemPosition()) {
            case 0: //روزانه
                sp2.setEnabled(false);
                sp_enable = false;
                /* بازه زمانی */
                list2.clear();
                list2.add(new ExpandableModel("هر روز"));

                adapter = new SpinnerAdapter(getActivity(), R.layout.sp_layout, R.id.sp_txt, list2);
                sp2.setAdapter(adapter);
                break;
            case 1: //هفتگی
                sp2.setEnabled(true);
                sp_enable = true;
				/* بازه زمانی */
                list2.clear();
                // Seven weekday entries, so stored sp2 ranges from 0 (first entry) to 6 (last
                // entry).
                list2.add(new ExpandableModel("شنبه"));
                list2.add(new ExpandableModel("یکشنبه"));
                list2.add(new ExpandableModel("دوشنبه"));
                list2.add(new ExpandableModel("سه شنبه"));
                list2.add(new ExpandableModel("چهارشنبه"));
                list2.add(new ExpandableModel("پنج شنبه"));
                list2.add(new ExpandableModel("جمعه"));

                adapter = new SpinnerAdapter(getActivity(), R.layout.sp_layout, R.id.sp_txt, list2);
                sp2.setAdapter(adapter);
                break;
            case 2: //ماهانه
                sp2.setEnabled(true);
                sp_enable = true;
				/* بازه زمانی */
                list2.clear();
                // 31 entries where the position is the day minus one: stored sp2 = 9 shows "10".
                for (int i = 1; i <= 31; i++) {
                    list2.add(new ExpandableModel(i + ""));
                }

                adapter = new SpinnerAdapter(getActivity(), R.layout.sp_layout, R.id.sp_txt, list2);
                sp2.setAdapter(adapter);
                break;
        }
        // Must follow the switch: the saved position is only meaningful against the refilled
        // list2, e.g. 9 selects day 10 in the monthly list, while the one-entry daily list has
        // only position 0.
        sp2.setSelection(AppController.alarmPer.getInt("sp2", 0));

        /* انتخاب ساعت شروع */
        sp3.setSelection(AppController.alarmPer.getInt("sp3", 22));
        sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A spinner reports its current selection once it is laid out, so comparing with
                // the stored value skips a rewrite and a rescheduling when nothing changed.
                if (sp3.getSelectedItemPosition() != AppController.alarmPer.getInt("sp3", 22)) {
                    AppController.alarmPer.edit().putInt("sp3", sp3.getSelectedItemPosition()).commit();
                    // Called after commit() has synchronously written the new hour.
                    OldReceiver.AlarmSet(AppController.applicationContext);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /* انتخاب دقیقه شروع */
        sp4.setSelection(AppController.alarmPer.getInt("sp4", 0));
        sp4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Same guard as for the hour: only a position different from the stored one is
                // written and rescheduled.
                if (sp4.getSelectedItemPosition() != AppController.alarmPer.getInt("sp4", 0)) {
                    AppController.alarmPer.edit().putInt("sp4", sp4.getSelectedItemPosition()).commit();
                    OldReceiver.AlarmSet(AppController.applicationContext);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /* انتخاب بازه زمانی */
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Only a real change of type passes; the restored selection reported after layout
                // equals the stored sp1 and does nothing.
                if (sp1.getSelectedItemPosition() != AppController.alarmPer.getInt(
                        "sp1", 0)) {

                    switch (sp1.getSelectedItemPosition()) {
                        case 0: //روزانه
                            sp2.setEnabled(false);
                            sp_enable = false;

                            // The new type is committed and rescheduled before sp2's list is
                            // rebuilt, then sp2 is written and rescheduled again below.
                            AppController.alarmPer.edit().putInt("sp1",
                                    0).commit();
                            OldReceiver.AlarmSet(AppController.applicationContext);

                            /* انتخاب روز */
                            list2.clear();
                            list2.add(new ExpandableModel("هر روز"));

                            adapter = new SpinnerAdapter(getActivity(),
                                    R.layout.sp_layout, R.id.sp_txt, list2);
                            sp2.setAdapter(adapter);

                            // With the single "every day" entry sp2's only selectable position is
                            // 0, and it is stored so sp2 does not keep a weekday or month-day
                            // index from the previous type.
                            AppController.alarmPer.edit().putInt("sp2",
                                    sp2.getSelectedItemPosition()).commit();
                            OldReceiver.AlarmSet(AppController.applicationContext);
                            break;
                        case 1: //هفتگی
                            sp2.setEnabled(true);
                            sp_enable = true;
                            // Stores the weekly type and reschedules before the weekday list
                            // replaces sp2's entries.
                            AppController.alarmPer.edit().putInt("sp1",
                                    1).commit();
                            OldReceiver.AlarmSet(AppController.applicationContext);

                            /* انتخاب روز */
                            list2.clear();
                            list2.add(new ExpandableModel("شنبه"));
                            list2.add(new ExpandableModel("یکشنبه"));
                            list2.add(new ExpandableModel("دوشنبه"));
                            list2.add(new ExpandableModel("سه شنبه"));
                            list2.add(new ExpandableModel("چهارشنبه"));
                            list2.add(new ExpandableModel("پنج شنبه"));
                            list2.add(new ExpandableModel("جمعه"));

                            adapter = new SpinnerAdapter(getActivity(),
                                    R.layout.sp_layout, R.id.sp_txt, list2);
                            sp2.setAdapter(adapter);

                            // Replaces the guarded sp2 listener installed at the end of
                            // onCreateView with one that writes and reschedules on every
                            // selection, without comparing against the stored value.
                            sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    AppController.alarmPer.edit()
                                            .putInt("sp2", sp2.getSelectedItemPosition()).commit();
                                    OldReceiver.AlarmSet(AppController.applicationContext);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });
                            break;
                        case 2: //ماهانه
                            sp2.setEnabled(true);
                            sp_enable = true;
                            // Stores the monthly type and reschedules before the 31-day list
                            // replaces sp2's entries.
                            AppController.alarmPer.edit().putInt("sp1",
                                    2).commit();
                            OldReceiver.AlarmSet(AppController.applicationContext);

                            /* انتخاب روز */
                            list2.clear();
                            for (int i = 1; i <= 31; i++) {
                                list2.add(new ExpandableModel(i + ""));
                            }

                            adapter = new SpinnerAdapter(getActivity(),
                                    R.layout.sp_layout, R.id.sp_txt, list2);
                            sp2.setAdapter(adapter);

                            // Like the weekly case, swaps in an unguarded sp2 listener that
                            // commits the position and reschedules on each selection.
                            sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0,
                                                           View arg1, int arg2, long arg3) {
                                    AppController.alarmPer.edit().putInt("sp2",
                                            sp2.getSelectedItemPosition()).commit();
                                    OldReceiver.AlarmSet(AppController.applicationContext);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });
                            break;
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Installed last, after sp2's saved position is restored; it stays in place until a type
        // change to weekly or monthly swaps in an unguarded listener.
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int arg2, long arg3) {
                // Skips the write when the reported position already matches the stored sp2, e.g.
                // the selection reported when sp2 is first laid out.
                if (sp2.getSelectedItemPosition() != AppController.alarmPer.getInt(
                        "sp2", 0)) {
                    AppController.alarmPer.edit().putInt("sp2",
                            sp2.getSelectedItemPosition()).commit();
                    OldReceiver.AlarmSet(AppController.applicationContext);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        return layout;
    }

    private void checkManufacturer() {
        // Lowercased so the equals checks below match regardless of how the device reports its
        // maker.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Log.d(TAG, "manufacturer: " + manufacturer);

        // Each recognised manufacturer name maps to one or more fixed indices passed to
        // setDialogProtectedApp; any other name shows no dialog.
        if (manufacturer.equals("xiaomi")) {
            setDialogProtectedApp(0);
        } else if (manufacturer.equals("lenovo")) {
            setDialogProtectedApp(1);
        } else if (manufacturer.equals("huawei")) {
            setDialogProtectedApp(2);
        } else if (manufacturer.equals("oppo")) {
            // This branch makes three calls with indices 3, 4 and 5; each reads the flag before
            // any button is tapped, so each builds its own dialog and each is shown while the flag
            // is false.
            setDialogProtectedApp(3);
            setDialogProtectedApp(4);
            setDialogProtectedApp(5);
        } else if (manufacturer.equals("vivo")) {
            setDialogProtectedApp(6);
        } else if (manufacturer.equals("asus")) {
            setDialogProtectedApp(7);
        }
    }

    @SuppressLint("CheckResult")
    private void setDialogProtectedApp(final int index){
        // Read once when the dialog is built; tapping the button in one dialog does not affect
        // whether an already shown dialog stays up.
        boolean flag = Cache.get("PROTECTED_APP_SETTING", false);
        // The builder is created on every call but only shown when the flag is false.
        final BaseDialog.Builder dialog = new BaseDialog.Builder(getActivity());
        dialog.setBackgroundResource(R.drawable.dialogbkg)
                .setSize((float) 0.62, (float) 0.35)
                .setMessage("کاربرگرامی\n" +
                        "برای دریافت یادآوری فال روزانه، برنامه «عاشق نامه» را در این قسمت فعال کنید.")
                .setButtonsViewOrientation(LinearLayout.VERTICAL)
                .addButton("باشه",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Dismisses first, then hands the index to
                                // Utility.startPowerSaverIntent so the matching settings screen is
                                // opened for this manufacturer.
                                Utility.startPowerSaverIntent(getActivity(), index);
                                // Storing true makes later openings of this screen skip the
                                // dialog.
                                Cache.put("PROTECTED_APP_SETTING", true);
                            }
                        });
        if (!flag) dialog.show();
    }

}
