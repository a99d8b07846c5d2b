/*
 * Shows a Persian calendar screen with two overlay dialogs: one edits a counter of days since a
 * chosen Jalali date, together with a name, a number and an image kept in Cache under the LOVE_
 * keys, and one edits a note attached to a single calendar day. onCreateView binds the views,
 * restores the counter from Cache, reads saved day entries from a JSON file under the app's
 * external "db" folder into the calendar handler, and wires the listeners. Tapping a day fills the
 * day dialog from that day's last local event and records the day in tmpDate. Saving replaces that
 * day's events with one whose title is a JSON object holding Memory, memoryImage, wedding and
 * birthday, then rewrites the whole file. Image pickers answer through onActivityResult, which
 * stores the chosen URIs in love_image_path and love_image_path2 for the two save buttons to read.
 */
package com.lansalia.hafezproject.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RawRes;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hootsuite.nachos.NachoTextView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;
import com.lansalia.hafezproject.helper.Blur;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.helper.calenderConverter;

import ir.acharkit.android.imageLoader.ImageLoader;
import ir.acharkit.android.imageLoader.OnImageLoaderListener;
import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.mirrajabi.persiancalendar.PersianCalendarView;
import ir.mirrajabi.persiancalendar.core.PersianCalendarHandler;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayClickedListener;
import ir.mirrajabi.persiancalendar.core.interfaces.OnMonthChangedListener;
import ir.mirrajabi.persiancalendar.core.models.CalendarEvent;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listeners created in onCreateView share state through the fields below, chiefly tmpDate,
 * love_image_path and love_image_path2. A value one callback writes is what a later callback
 * reads.
 */
public class CalenderFragment extends BaseTabFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes that onActivityResult uses to tell the pickers apart. PICK_IMAGE feeds the
     * counter dialog and PICK_IMAGE2 feeds the day dialog, so the two values must stay distinct.
     */
    public static final int PICK_IMAGE = 1;
    public static final  int PICK_IMAGE2=2 ;
    /**
     * Full path of the JSON file holding the calendar's local events. It stays empty until
     * onCreateView sets it, and both the read at startup and each save use it.
     */
    private String calenderevents="";
    /**
     * Chip inputs in the day dialog. chipTextView1 carries the birthday list and chipTextView2 the
     * wedding list, both in the save and when a day is reopened.
     */
    private NachoTextView chipTextView1;
    private NachoTextView chipTextView2;
    private TextView monthyear;
    private TextView todaypers1;
    private TextView todaypers2;
    private TextView todaypers3;
    private TextView todayeng1;
    private TextView todayeng2;
    private TextView todayeng3;
    private TextView prevmonth,txtd,txtd1,txtd2,txtd3,txtt;
    private TextView nextmonth;
    private TextView lovename;
    private TextView lovenumber;
    private ImageView loveImage;
    private TextView addnewrelation;
    private CoordinatorLayout addrelationDialog,addEventDialog;
    private TextView lovecount;
    private ImageLoader.Builder imageLoader;

    /**
     * URI string of the counter image. onActivityResult sets it from the picker and
     * updateLoveImage resets it from Cache. The counter save refuses to run while it is empty.
     */
    String love_image_path="";
    /**
     * URI string of the day dialog's image. It is written into memoryImage on save, and it is
     * cleared by the trash button and by tapping a day that has no events.
     */
    String love_image_path2="";
    private TextView insertlovecounter;
    private ImageView Searchbtn;
    private ImageView Settingsbtn;

    private ImageView daydown,dayup,monthdown,monthup,yeardown,yearup;
    private TextView daynum,monthnum,yearnum;
    private ImageView selectImage,selectImage2;
    /**
     * Day targeted by the next day-dialog save. It is null until a day is tapped and parsed
     * without error.
     */
    private PersianDate tmpDate;
    private TextView caldialoghead;
    private TextView addcalEventBtn;
    private TextView memorize;
    private ImageView trashmemoriz,trashmemorizImage;

    /**
     * Filled in onCreate from the arguments packed by newInstance.
     */
    private String mParam1;
    private String mParam2;

    /**
     * The empty constructor lets Android recreate the fragment. Arguments therefore travel in the
     * Bundle, not in constructor parameters.
     */
    public CalenderFragment() {
    }

    /**
     * The two strings go into the arguments Bundle, so they survive recreation and reach mParam1
     * and mParam2 in onCreate.
     */
    public static CalenderFragment newInstance(String param1, String param2) {
        CalenderFragment fragment = new CalenderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor, and then
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    /**
     * Loads the cached counter image asynchronously into both the counter view and the dialog
     * preview. With no LOVE_IMAGE stored, nothing changes.
     */
    public void updateLoveImage() {
        if(!Cache.get("LOVE_IMAGE","").equals("")) {
            // Get singleton instance
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
            // Copying the cached URI into love_image_path lets the dialog be saved again without
            // picking a new image, because the save requires a non-empty path.
            love_image_path = Cache.get("LOVE_IMAGE","");

            imageLoader.loadImage(Cache.get("LOVE_IMAGE",""), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.d("jkmyfkjhfgk3", imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d("jkmyfkjhfgk2", failReason.getType().toString());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Runs after the asynchronous load completes. It fills the visible counter
                    // image and the dialog preview with the same bitmap.
                    loveImage.setImageBitmap(loadedImage);
                    selectImage.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d("jkmyfkjhfgk1", imageUri);
                }
            });

        }
    }

    /**
     * Writes the whole number of days since the cached LOVE_DATE into lovecount. It writes "0"
     * when no date is stored or the parse fails.
     */
    private void updateLoveCounter() {
        String loveDate=Cache.get("LOVE_DATE","");
        if(!loveDate.equals("")){
            String[] datelist=loveDate.split("-");
            // LOVE_DATE holds a Jalali date as year-month-day, written by insertlovecounter. The
            // converter's result is read as [0] year, [1] month, [2] day. Only ParseException is
            // caught below. A non-numeric part throws NumberFormatException from Integer.valueOf,
            // and fewer than three parts throws ArrayIndexOutOfBoundsException.
            int [] gregorian=calenderConverter.jalali_to_gregorian(Integer.valueOf(datelist[0]),Integer.valueOf(datelist[1]),Integer.valueOf(datelist[2]));
            // Both dates go through the same MM-dd-yyyy format, so each parses to UTC midnight and
            // the difference is whole days, across daylight saving changes too. For example, a
            // converted date of 3-20-2020 and today 3-25-2020 give 5. TimeUnit.DAYS.convert
            // truncates, and a date after today gives a negative count.
            SimpleDateFormat myFormat = new SimpleDateFormat("MM-dd-yyyy");
            myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Month and day are not zero-padded here, for example 3-5-2020. This is the
            // month-day-year order that myFormat expects.
            String inputString1 =  gregorian[1]+"-"+gregorian[2]+"-"+gregorian[0];
            // This formatter uses the device's time zone, so the string is the local calendar
            // date. myFormat then reads it back as a UTC day.
            String currentDate=new SimpleDateFormat("MM-dd-yyyy").format(new Date());
            try {
                Date date1 = myFormat.parse(inputString1);
                Date date2 = myFormat.parse(currentDate);
                long diff = date2.getTime() - date1.getTime();
                lovecount.setText(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)+"");
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the counter falls back to "0" and does not keep its old text.
                lovecount.setText("0");
            }

        }else {
            lovecount.setText("0");
        }
    }
    /**
     * Posts a notification with id 0, so each call replaces the one posted before.
     * FLAG_AUTO_CANCEL removes it when the user taps it.
     */
    private void NoitifEvent(String title,String text) {
        NotificationManager myNM = (NotificationManager)getContext().getSystemService(getContext().NOTIFICATION_SERVICE);
        Notification myNotify = new Notification.Builder(getContext().getApplicationContext())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        myNotify.flags |= Notification.FLAG_AUTO_CANCEL;
        myNM.notify(0, myNotify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mainView = inflater.inflate(R.layout.fragment_calender, container, false);
        monthyear   =  mainView.findViewById(R.id.upmonthyear);
        todayeng1   =  mainView.findViewById(R.id.todayeng1);
        todayeng2   =  mainView.findViewById(R.id.todayeng2);
        todayeng3   =  mainView.findViewById(R.id.todayeng3);
        todaypers1   =  mainView.findViewById(R.id.todaypers1);
        todaypers2   =  mainView.findViewById(R.id.todaypers2);
        todaypers3   =  mainView.findViewById(R.id.todaypers3);
        trashmemoriz   =  mainView.findViewById(R.id.trashMemoriz);
        trashmemorizImage   =  mainView.findViewById(R.id.trashMemorizImage);
        lovecount   =  mainView.findViewById(R.id.lovecount);
        selectImage   =  mainView.findViewById(R.id.selectImage);
        selectImage2   =  mainView.findViewById(R.id.selectImage2);
        daydown   =  mainView.findViewById(R.id.daydown);
        dayup   =  mainView.findViewById(R.id.dayup);
        monthdown   =  mainView.findViewById(R.id.monthdown);
        monthup   =  mainView.findViewById(R.id.monthup);
        yeardown   =  mainView.findViewById(R.id.yeardown);
        yearup   =  mainView.findViewById(R.id.yearup);
        daynum=  mainView.findViewById(R.id.daynum);
        monthnum=  mainView.findViewById(R.id.monthnum);
        yearnum=  mainView.findViewById(R.id.yearnum);

        insertlovecounter   =  mainView.findViewById(R.id.insertlovecounter);
        addcalEventBtn   =  mainView.findViewById(R.id.insertlovecounter2);
        lovename  =  mainView.findViewById(R.id.lovename);
        lovenumber =  mainView.findViewById(R.id.lovenumber);
        memorize =  mainView.findViewById(R.id.memorize);
        caldialoghead =  mainView.findViewById(R.id.caldialoghead);
        txtd =  mainView.findViewById(R.id.txtd);
        txtd1 =  mainView.findViewById(R.id.txtd1);
        txtd2 =  mainView.findViewById(R.id.txtd2);
        txtd3 =  mainView.findViewById(R.id.txtd3);
        txtt =  mainView.findViewById(R.id.txtt);


        // Restores the counter dialog's name and number fields from Cache. Each is empty when
        // nothing was saved.
        lovename.setText(Cache.get("LOVE_NAME",""));
        lovenumber.setText(Cache.get("LOVE_NUMBER",""));
        imageLoader = new ir.acharkit.android.imageLoader.ImageLoader.Builder(getActivity(), null);

        addnewrelation=mainView.findViewById(R.id.addnewrelation);
        loveImage=mainView.findViewById(R.id.loveImage);
        Searchbtn=mainView.findViewById(R.id.searchbtn);
        Settingsbtn=mainView.findViewById(R.id.settingbtn);
        addrelationDialog=mainView.findViewById(R.id.addrelationdialog);
        addEventDialog=mainView.findViewById(R.id.addactiondialog);
        nextmonth=mainView.findViewById(R.id.nextMonth);
        prevmonth=mainView.findViewById(R.id.prevmonth);

        chipTextView1 = mainView.findViewById(R.id.nacho_text_view);
        // Newline is registered as the chip terminator. The day handler relies on this when it
        // rebuilds chips by appending values followed by "\n".
        chipTextView1.addChipTerminator('\n', 0);
        chipTextView2 = mainView.findViewById(R.id.nacho_text_view2);
        chipTextView2.addChipTerminator('\n', 0);



        // Both run before the dialogs can open, so the counter text, the counter image and
        // love_image_path reflect what Cache holds.
        updateLoveCounter();
        updateLoveImage();
        // The events file path must be set before the events are read and saved below.
        calenderevents=getActivity().getExternalFilesDir("db")+"/calenderevents";

        // Only the views listed get the asset font, and the rest keep the layout's font.
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", 0, monthyear, todaypers1,todaypers2, todaypers3, todayeng1, todayeng2, todayeng3, daynum,monthnum,yearnum,lovename,lovenumber,insertlovecounter,addnewrelation,nextmonth,prevmonth,txtd,txtd1,txtd2,txtd3,txtt);
        // If either a name or an image is stored, the counter image replaces the add button as the
        // way into the dialog. Otherwise the add button stays visible.
        if(!Cache.get("LOVE_NAME","").equals("") || !Cache.get("LOVE_IMAGE","").equals("")) {
            addnewrelation.setVisibility(View.GONE);
            loveImage.setVisibility(View.VISIBLE);

        }
        addnewrelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blurred background is rebuilt from the activity at each click, so it matches
                // what is on screen at that moment.
                addrelationDialog.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));
                addrelationDialog.setVisibility(View.VISIBLE);
                Analytics.event("event","click add new love counter","click add new love counter");

            }
        });
        loveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addrelationDialog.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));
                addrelationDialog.setVisibility(View.VISIBLE);
                Analytics.event("event","click loveImage to edit love counter","click loveImage to edit love counter");

            }
        });
        // Returning true consumes touches that reach the overlay itself, so taps on empty dialog
        // space do not fall through to the calendar underneath.
        addrelationDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        trashmemoriz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text box is cleared. The stored event changes on the next save.
                memorize.setText("");
            }
        });
        trashmemorizImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the preview and the path makes the next save write an empty
                // memoryImage.
                selectImage2.setImageBitmap(null);
                love_image_path2="";

            }
        });


        // While this button is hidden, its listener below is never reached.
        Settingsbtn.setVisibility(View.GONE);

        // The search button is reused as a back arrow, and the rotation flips the icon to face the
        // other way.
        Searchbtn.setImageResource(R.drawable.ic_back);
        Searchbtn.setRotation(180);
        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same call onBackPressed makes once no dialog is open.
                removeFragmentPopBackStack();
            }
        });
        Settingsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new MenuFragment(),true);

            }
        });

        imageLoader.setImageLoaderListener(new OnImageLoaderListener() {
            @Override
            public void onStart(ImageView view, String url) {

            }

            @Override
            public void onCompleted(ImageView view, String url, Bitmap bitmap) {
                 }

            @Override
            public void onFailure(String str) {
             }
        });
        updateLoveImage();
        insertlovecounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.event("event","click insert love counter","click insert love counter");

                // The number, the name and an image path are all required. The date always has a
                // value from the steppers.
                if(lovenumber.getText().toString().equals("") || lovename.getText().toString().equals("") || love_image_path.equals("")) {
                    // Warns that not all fields are filled, and the dialog stays open.
                    Toast.makeText(getContext(), "لطفا همه فیلد ها را پر کنید", Toast.LENGTH_SHORT).show();
                    Analytics.event("event","click insert love counter Failed","click insert love counter Failed");

                }
                else {
                    Cache.put("LOVE_NUMBER", lovenumber.getText().toString());
                    Cache.put("LOVE_NAME", lovename.getText().toString());
                    Cache.put("LOVE_IMAGE", love_image_path);
                    // LOVE_DATE is stored as year-month-day from the stepper texts. The steppers
                    // pad month and day to two digits, so an example value is 1399-01-05.
                    // updateLoveCounter splits it on "-".
                    Cache.put("LOVE_DATE",yearnum.getText().toString()+"-"+monthnum.getText().toString()+"-"+daynum.getText().toString());
                    // Cache is written first, so both refreshes read the new values.
                    updateLoveCounter();
                    updateLoveImage();

                    // The dialog closes only on a successful save. The failure branch keeps it
                    // open for correction.
                    addrelationDialog.setVisibility(View.GONE);
                    Analytics.event("event","click insert love counter ok","click insert love counter ok");

                }
            }
        });
        daydown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press subtracts one, stops at 1 and pads to two digits. For example, "05"
                // gives "04", and "01" gives 0, which is clamped back to "01". Non-numeric text
                // throws NumberFormatException.
                int num=Integer.valueOf(daynum.getText().toString())-1;
                if(num<1){
                    num=1;
                }

                String a;
                if(num<10)
                    a="0"+num;
                else
                    a=""+num;

                daynum.setText(a);
            }
        });
        dayup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num=Integer.valueOf(daynum.getText().toString())+1;
                // The upper bound is 31 whatever month is set. For example, "09" gives "10", and
                // "31" stays "31".
                if(num>31){
                    num=31;
                }
                String a;
                if(num<10)
                    a="0"+num;
                else
                    a=""+num;
                daynum.setText(a);

            }
        });

        monthdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month steps down with a floor of 1 and is padded the same way, so "10" gives
                // "09".
                int num=Integer.valueOf(monthnum.getText().toString())-1;
                if(num<1){
                    num=1;
                }
                String a;
                if(num<10)
                    a="0"+num;
                else
                    a=""+num;
                monthnum.setText(a);

            }
        });
        monthup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num=Integer.valueOf(monthnum.getText().toString())+1;
                // The month ceiling is 12, so "12" stays "12" and "08" gives "09".
                if(num>12){
                    num=12;
                }
                String a;
                if(num<10)
                    a="0"+num;
                else
                    a=""+num;
                monthnum.setText(a);

            }
        });
        yeardown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year has no bound and no padding. "1399" gives "1398".
                yearnum.setText((Integer.valueOf(yearnum.getText().toString())-1)+"");

            }
        });
        yearup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearnum.setText((Integer.valueOf(yearnum.getText().toString())+1)+"");

            }
        });

        final PersianCalendarView persianCalendarView = mainView.findViewById(R.id.persian_calendar);
        // All event reads and writes go through this handler, and the view redraws from it on
        // update().
        final PersianCalendarHandler calendar = persianCalendarView.getCalendar();

        PersianDate today = calendar.getToday();

        Gson gson = new Gson();
        // An empty file makes Gson return null, which the null check covers, and a missing file
        // leaves the calendar's events as they were. Malformed JSON throws JsonSyntaxException,
        // which this catch does not handle. The reader is closed either way.
        try (FileReader reader = new FileReader(calenderevents)) {
            // The TypeToken carries the generic element type, so Gson builds CalendarEvent objects
            // and not plain maps.
            List<CalendarEvent> events= gson.fromJson(reader, new TypeToken<List<CalendarEvent>>(){}.getType());
            if(events != null){
                calendar.setLocalEvents(events);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The Gregorian date is formatted in the device's default locale with the full month name,
        // for example March-25-2020, then split on "-" into month, day and year.
        String englishDate = new SimpleDateFormat("MMMM-dd-yyyy").format(new Date());
        String[] splited = englishDate.split("-");

        todaypers1.setText(calendar.formatNumber(today.getDayOfMonth()));
        todaypers2.setText(calendar.getMonthName(today));
        todaypers3.setText(calendar.formatNumber(today.getYear()));

        // The split parts are reordered into day, month name and year to match the Persian line
        // above.
        todayeng1.setText(splited[1]);
        todayeng2.setText(splited[0]);
        todayeng3.setText(splited[2]);
        calendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onChanged(PersianDate startDate) {
                // Rewrites the header with the month name and year of each newly shown month.
                monthyear.setText(calendar.getMonthName(startDate) + " " + calendar.formatNumber(startDate.getYear()));
            }
        });
        addcalEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("event","click insert Calender Event","click insert Calender Event");

                // The title holds four keys. The day handler reads each one back with getString,
                // and a missing key makes it fail.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Memory",memorize.getText().toString());
                    jsonObject.put("memoryImage",love_image_path2);
                    // The day handler strips the outer characters of these two values and splits
                    // them on commas. The chip lists must therefore serialize to a bracketed,
                    // comma-separated form.
                    jsonObject.put("wedding",chipTextView2.getChipValues());
                    jsonObject.put("birthday",chipTextView1.getChipValues());
                    // The chips are cleared once their values are captured. The memo text and the
                    // image path keep their values.
                    chipTextView1.setText("");
                    chipTextView2.setText("");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Events reported for tmpDate are removed before the new one is added. The day
                // handler reads the last event for a day, so this keeps what it shows equal to
                // what was just saved.
                calendar.getLocalEvents().removeAll(calendar.getLocalEventsForDay(tmpDate));
                calendar.addLocalEvent(
                        new CalendarEvent(tmpDate, jsonObject.toString(), false));
                // Official events start unhighlighted and are turned on from the first
                // save onward. update() redraws the view so the new event shows.
                calendar.setHighlightOfficialEvents(true);
                persianCalendarView.update();
                persianCalendarView.setSaveEnabled(true);
                addEventDialog.setVisibility(View.GONE);
                // The whole local list is serialized, not just the new event, so the file is
                // overwritten to match the handler after each save.
                List<CalendarEvent> events=  calendar.getLocalEvents();
                Gson gson = new Gson();
                String json = gson.toJson(events);
                try {
                    // The writer creates or truncates the file. FileNotFoundException, raised when
                    // the path cannot be opened for writing, shows the failure toast.
                    PrintWriter writer = new PrintWriter(calenderevents, "UTF-8");
                    writer.print(json);
                    writer.close();
                    // Shows a success message after the write.
                    Toast.makeText(getContext(), "با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "ثبت نشد", Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // The header is set here for the first month shown. The month listener above rewrites it
        // when the month changes.
        monthyear.setText(calendar.getMonthName(today) + " " + calendar.formatNumber(today.getYear()));
        nextmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both month buttons log the same analytics label, so the direction is not
                // recorded.
                persianCalendarView.goToNextMonth();
                Analytics.event("event","change calender month","change calender month");

            }
        });

        prevmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                persianCalendarView.goToPreviousMonth();
                Analytics.event("event","change calender month","change calender month");
            }
        });

        persianCalendarView.setOnDayClickedListener(new OnDayClickedListener() {
            @Override
            public void onClick(PersianDate date) {
                try {
                    // A day may have several local events, and the one added last is used.
                    if(calendar.getLocalEventsForDay(date).size()>0) {
                        CalendarEvent calendarEvent = calendar.getLocalEventsForDay(date).get(calendar.getLocalEventsForDay(date).size() - 1);
                        if (calendarEvent != null) {
                            chipTextView1.setText("");
                            chipTextView2.setText("");
                            // A title missing any of the four keys throws JSONException, which is
                            // caught below. tmpDate and the dialog header then keep their previous
                            // values, but the dialog still opens below.
                            JSONObject jsonObject = new JSONObject(calendarEvent.getTitle());
                            memorize.setText(jsonObject.getString("Memory"));
                            love_image_path2=jsonObject.getString("memoryImage");
                            updatedayEventimage();
                            // The stored list's string form has its first and last characters
                            // stripped, then is split on commas. A value that contains a comma
                            // comes back as two chips. An empty list leaves "", which split turns
                            // into one empty string, so a bare newline is appended. Each value
                            // gets "\n" because newline is the chip terminator set in onCreateView.
                            String wedding=jsonObject.getString("wedding").substring(1,jsonObject.getString("wedding").length()-1);
                            for (String val:wedding.split(",")
                                 ) {
                                 chipTextView2.append(val+"\n");
                            }
                            String birthday=jsonObject.getString("birthday").substring(1,jsonObject.getString("birthday").length()-1);
                            for (String val:birthday.split(",")
                            ) {
                                chipTextView1.append(val+"\n");
                            }
                            }


                    } else {
                        // A day with no event resets every dialog input, so a new entry starts
                        // blank and does not carry over the previous day's values.
                        memorize.setText("");
                        love_image_path2="";
                        selectImage2.setImageBitmap(null);
                        chipTextView1.setText("");
                        chipTextView2.setText("");
                    }

                    Analytics.event("event","click on day","click on day");

                    // tmpDate is the day that the next save by addcalEventBtn targets.
                    tmpDate=date;
                    // The dialog header shows day, month name and year separated by two spaces,
                    // each number passed through formatNumber.
                    String string = calendar.formatNumber(date.getDayOfMonth()) + "  "+calendar.getMonthName(date) + "  " +
                            calendar.formatNumber(date.getYear()) ;
                   caldialoghead.setText(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog opens even when the JSON parse above failed.
                addEventDialog.setVisibility(View.VISIBLE);
                calendar.getAllEventsForDay(date);
            }
        });
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chooser for any image content. The picked URI comes back to
                // onActivityResult with PICK_IMAGE.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);

            }
        });

        selectImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker as above, but the result is tagged PICK_IMAGE2 and goes to the day
                // dialog.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE2);
            }
        });
        // This runs after setLocalEvents above, so the first redraw includes the events read from
        // the file.
        calendar.setHighlightOfficialEvents(false);
        persianCalendarView.update();
        return mainView;
    }
    /**
     * Reads a raw resource completely into a String through readStream.
     */
    private String readRawResource(@RawRes int res) {
        return readStream(getActivity().getResources().openRawResource(res));
    }

    private String readStream(InputStream is) {
        // The delimiter \A matches only at the start of input, so next() returns the whole stream
        // as one token. An empty stream has no token and gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Loads love_image_path2 into the day dialog's preview asynchronously. Unlike updateLoveImage,
     * it touches neither Cache nor the counter image, and does nothing for an empty path.
     */
    private void updatedayEventimage() {
        if(!love_image_path2.equals("")) {
            // Get singleton instance
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
            imageLoader.loadImage(love_image_path2, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.d("jkmyfkjhfgk3", imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d("jkmyfkjhfgk2", failReason.getType().toString());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The preview is filled only when loading completes. Failures and cancels are
                    // only logged.
                    selectImage2.setImageBitmap(loadedImage);
                 }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d("jkmyfkjhfgk1", imageUri);
                }
            });

        }

    }
    /**
     * Each back press closes one dialog, the counter dialog first and then the day dialog. The
     * screen is left only when both are hidden.
     */
    @Override
    public void onBackPressed() {
        if(addrelationDialog.getVisibility()==View.VISIBLE){
            addrelationDialog.setVisibility(View.GONE);
        }else if(addEventDialog.getVisibility()==View.VISIBLE){
            addEventDialog.setVisibility(View.GONE);
        }
        else {

            // The base helper runs before the superclass handler.
            removeFragmentPopBackStack();
            super.onBackPressed();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode picks which dialog receives the image. When data or its URI is null, nothing
        // changes.
        if (requestCode == PICK_IMAGE) {
            //You need to save this picture Uri to load the picture later
            if(data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Get singleton instance
                    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
                    imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
                    imageLoader.loadImage(uri.toString(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("jkmyfkjhfgk3", imageUri);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.d("jkmyfkjhfgk2", failReason.getType().toString());
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Only the preview is set here. Cache gets the URI when the counter
                            // dialog is saved.
                            selectImage.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Log.d("jkmyfkjhfgk1", imageUri);
                        }
                    });
                    // The path is set right after the load starts, before the bitmap arrives, so
                    // the counter can be saved at once.
                    love_image_path = uri.toString();
                }
            }
        }else if (requestCode == PICK_IMAGE2) {
            //You need to save this picture Uri to load the picture later
            if(data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Get singleton instance
                    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
                    imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
                    imageLoader.loadImage(uri.toString(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("jkmyfkjhfgk3", imageUri);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.d("jkmyfkjhfgk2", failReason.getType().toString());
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Fills only the day dialog's preview, the same as updatedayEventimage
                            // does for a saved entry.
                            selectImage2.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Log.d("jkmyfkjhfgk1", imageUri);
                        }
                    });
                    // Kept until the next day save writes it into memoryImage, or until a trash
                    // tap or an empty day clears it.
                    love_image_path2 = uri.toString();
                }
            }
        }
    }
    /**
     * Looks up the MediaStore DATA column for a content URI and returns its value from the first
     * row. If the query returns null, a NullPointerException follows. If the DATA column is
     * absent, getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With an empty cursor moveToFirst returns false and the getString call fails. Either
            // way the finally block closes the cursor.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
