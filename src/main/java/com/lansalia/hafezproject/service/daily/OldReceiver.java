package com.lansalia.hafezproject.service.daily;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansalia.hafezproject.AppController;

import java.util.ArrayList;
import java.util.Calendar;

public class OldReceiver extends BroadcastReceiver
{
    public static ArrayList<Integer> minutes = null;
    public static Calendar calendar = null;
    public static int period = 0;
    public static int day = 0;
    public static int hour = 0;
    public static int minuteIndex = 0;
    private static int dayLater = 0;

    /**
     * Reads the saved schedule: the period (0 daily, 1 weekly, 2 monthly), the day, the hour
     * (default 22) and an index into minutes. Any exception is swallowed after the cancel, which
     * leaves no alarm set.
     */
    public static void AlarmSet(Context context)
    {
        try
        {
            // Cancel first so the new schedule replaces the old one on the same pendingIntent. An
            // unknown period leaves the alarm cancelled.
            AppController.alarmManager.cancel(AppController.pendingIntent);
            calendar = Calendar.getInstance();
            period = AppController.alarmPer.getInt("sp1", 0);
            day = AppController.alarmPer.getInt("sp2", 0);
            hour = AppController.alarmPer.getInt("sp3", 22);
            minuteIndex = AppController.alarmPer.getInt("sp4", 0);
            minutes = new ArrayList<Integer>();
            // minutes maps minuteIndex to a minute: index 0 gives :00 and index 1 gives :30. Any other
            // minuteIndex throws.
            minutes.add(0);
            minutes.add(30);

            switch (period)
            {
                case 0: // هر روز
                    setDaily(context);
                    break;
                case 1: // هر هفته
                    setWeekly(context);
                    break;
                case 2: // هر ماه
                    setMonthly(context);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    private static void setDaily(Context context)
    {
     /*
     * تنظیمات برای هر روز
	 */
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes.get(minuteIndex));
        calendar.set(Calendar.SECOND, 0);
        // A time already past today starts tomorrow; a past trigger would fire at once.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        AppController.alarmManager.setRepeating(
                AlarmManager.RTC,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                AppController.pendingIntent);
    }

    private static void setWeekly(Context context)
    {
       /*
       * تنظیمات برای هر هفته
	   * الان میایم عددی که برای روز انتخاب شده رو می گیریم و از
	   * روز برای کم می کنیم تا عددی که روزی که نوتیفیکیشن قرار با نمایش داده شود رو برای مقایسه با روز های هفته بدست
	   * بیاوریم
	   */
        int chooseDay = 0;
        // day counts from Saturday (0) to Friday (6). Days 1 to 6 keep Calendar.DAY_OF_WEEK
        // numbering, and Saturday becomes 7 here.
        switch (day)
        {
            case 0: // شنبه
                chooseDay = 7;
                break;
            case 1: // یکشنبه
                chooseDay = 1;
                break;
            case 2: // دوشنبه
                chooseDay = 2;
                break;
            case 3: // سه شنبه
                chooseDay = 3;
                break;
            case 4: // چهار شنبه
                chooseDay = 4;
                break;
            case 5: // پنج شنبه
                chooseDay = 5;
                break;
            case 6: // جمعه
                chooseDay = 6;
                break;
            default:
                break;
        }

        AppController.alarmManager.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis() + selectDay(chooseDay, hour, minutes.get(minuteIndex)),
                AlarmManager.INTERVAL_DAY * 7,
                AppController.pendingIntent);
    }

    private static void setMonthly(Context context)
    {
		/*
		 * تنظیمات برای هر ماه
		 */
        dayLater = 0;
        // Both times are milliseconds since midnight, ignoring seconds, so they can be compared
        // within one day.
        long nowTimeMillis = calendar.get(Calendar.HOUR_OF_DAY) * (1000 * 60 * 60) + calendar.get(Calendar.MINUTE) * (1000 * 60);
        long alarmTimeInMillis = 0;

        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        alarmTimeInMillis = hour * (1000 * 60 * 60) + minutes.get(minuteIndex) * (1000 * 60);

        // day is 0-based and DAY_OF_MONTH is 1-based.
        int selectedDay = day + 1;

        if (nowDay < selectedDay)
        {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes.get(minuteIndex));
            calendar.set(Calendar.SECOND, 0);
            AppController.alarmManager.setRepeating(
                    AlarmManager.RTC,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * 30,
                    AppController.pendingIntent);
        }
        else if (nowDay == selectedDay)
        {
            if (nowTimeMillis > alarmTimeInMillis)
            {
                // The default Calendar is lenient, so month 12 rolls into January of the next
                // year.
                calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) + 1));
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minutes.get(minuteIndex));
                calendar.set(Calendar.SECOND, 0);

                AppController.alarmManager.setRepeating(
                        AlarmManager.RTC,
                        calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY * 30,
                        AppController.pendingIntent);
            }
            else
            {
                dayLater = 0;
                AppController.alarmManager.setRepeating(
                        AlarmManager.RTC,
                        System.currentTimeMillis() + (alarmTimeInMillis - nowTimeMillis),
                        AlarmManager.INTERVAL_DAY * 30,
                        AppController.pendingIntent);
            }
        }
        else if (nowDay > selectedDay)
        {
            calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) + 1));
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes.get(minuteIndex));
            calendar.set(Calendar.SECOND, 0);
            AppController.alarmManager.setRepeating(
                    AlarmManager.RTC,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * 30,
                    AppController.pendingIntent);
        }
    }

    /**
     * Returns the delay in milliseconds from now until the weekly alarm. Example: Monday 08:00
     * with target Wednesday 08:30 gives dayLater 2, so 1,800,000 + 2 × 86,400,000 = 174,600,000.
     */
    private static long selectDay(int selectedDay, int hour, int minute)
    {
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        dayLater = 0;
        long nowTimeMillis = calendar.get(Calendar.HOUR_OF_DAY) * (1000 * 60 * 60) + calendar.get(Calendar.MINUTE) * (1000 * 60);
        long alarmTimeMillis = (hour * (1000 * 60 * 60)) + (minute * (1000 * 60));
        int choosedDay = 0;
        switch (selectedDay)
        {
            case 1:
                choosedDay = 1; // یکشنبه
                break;
            case 2:
                choosedDay = 2; // دوشنبه
                break;
            case 3:
                choosedDay = 3; // سه شنبه
                break;
            case 4:
                choosedDay = 4; // چهارشنبه
                break;
            case 5:
                choosedDay = 5; // پنج شنبه
                break;
            case 6:
                choosedDay = 6; // جمعه
                break;
            case 7:
                choosedDay = 7; // شنبه
                break;
        }

        if (weekDay < choosedDay)
        {
            dayLater = choosedDay - weekDay;
        }
        else if (weekDay == choosedDay)
        {
            if (nowTimeMillis > alarmTimeMillis)
            {
                dayLater = 7;
            }
            else
            {
                dayLater = 0;
            }
        }
        else if (weekDay > choosedDay)
        {
            dayLater = 7 - (weekDay - choosedDay);
        }
        // oneDay is a long, so dayLater * oneDay is computed in long arithmetic.
        long oneDay = 24 * 60 * 60 * 1000;
        // Negative when the time of day is already past; dayLater then covers the rest.
        long delay = alarmTimeMillis - nowTimeMillis;
        delay += dayLater * oneDay;

        return delay;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // Any received broadcast re-arms the schedule from the saved preferences, using the
            // application context.
            AlarmSet(AppController.applicationContext);
        }
        catch (Exception e)
        {
        }
    }
}
