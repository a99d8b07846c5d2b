/*
 * Sets up the app's process-wide services once at start: logging, the key-value cache, the
 * calendar notification job, analytics, the bundled SQLite database, the ad and payment SDKs, and
 * a pending intent for the old notification service. It then exposes these through public static
 * fields for other classes to use. Those fields, and the VPN and payment-chance snapshot, are
 * null, false or 0 until onCreate has run. attachBaseContext runs before onCreate and installs
 * MultiDex so classes from secondary dex files can be loaded during setup.
 */
package com.lansalia.hafezproject;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.evernote.android.job.JobManager;
import com.lansalia.hafezproject.helper.ConnectionHelper;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.service.advance.AdvanceJobService;
import com.lansalia.hafezproject.service.advance.CalenderNotificationJob;
import com.lansalia.hafezproject.service.advance.CalenderNotificationJobCreator;
import com.lansalia.hafezproject.service.daily.OldSendNotify;
import com.lansalia.job.Job;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Database;
import ir.acharkit.android.util.Log;
import ir.zenvadex.Zenvadex;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.tapsell.sdk.Tapsell;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.jhoobin.amaroidsdk.Amaroid;

import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends Application {


    /**
     * Set only in onCreate, so it stays false until the application is created.
     */
    static private boolean vpnStatus;
    /**
     * Payment-chance count loaded from Cache in onCreate. A cached 0 is treated as unset and
     * replaced with 5.
     */
    static private int chancePayment;

    static public final String CONFIG_APP_VERSION_ZENVADEX = "zenvadex";
    static public final String CONFIG_APP_VERSION_CAFEBAZAAR = "cafebazaar";
    static public final String CONFIG_APP_VERSION_WHITE = "white";


    public static final String PROTECTED_APP_SETTING = "PROTECTED_APP_SETTING";
    public static final String NOTIFY_HOUR = "NOTIFY_HOUR";
    public static final String NOTIFY_DAY = "NOTIFY_DAY";
    public static final String NOTIFY_DATE = "NOTIFY_DATE";
    public static final String NOTIFY_SECOND = "NOTIFY_SECOND";
    public static final String MUTE_MUSIC = "MUTE_MUSIC";
    public static final String SELECT_FONT = "SELECT_FONT";
    public static final String SHARE_FONT = "SHARE_FONT";
    public static final String SELECT_TEXT_SIZE = "SELECT_TEXT_SIZE";
    public static final String LOVE_NAME = "LOVE_NAME";
    public static final String LOVE_DATE = "LOVE_DATE";
    public static final String LOVE_IMAGE = "LOVE_IMAGE";
    public static final String CHARKHONE_TOKEN = "CHARKHONE_TOKEN";
    public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    public static final String SESSION_APP = "SESSION_APP";
    public static final String SESSION_APP_TIME = "SESSION_APP_TIME";
    public static final String SESSION_APP_LAST_TIME = "SESSION_APP_LAST_TIME";
    public static final String COUNT_LUNCH_APP = "COUNT_LUNCH_APP";
    public static final String CHANCE_INTRO_PAYMENT = "CHANCE_INTRO_PAYMENT";
    public static final String IN_APP_MESSAGE_RESPONSE = "IN_APP_MESSAGE_RESPONSE";
    public static final String PREMIUM = "PREMIUM";
    public static final String PREMIUM_TYPE = "PREMIUM_TYPE";
    public static final String LOVE_NUMBER = "LOVE_NUMBER";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String POEM_NUMBER = "POEM_NUMBER";
    public static final String PHONE_NUMBER_TYPE = "PHONE_NUMBER_TYPE";
    public static final String PHOTOGRAPH_LIST_DATA = "PHOTOGRAPH_LIST_DATA";
    public static final String PHOTOGRAPH_SLIDER_DATA = "PHOTOGRAPH_DATA";
    public static final String PHOTOGRAPH_IMAGE_COUNT = "PHOTOGRAPH_IMAGE_COUNT";
    public static final String SELECT_MUSIC = "SELECT_MUSIC";
    public static final String UPDATE_RESPONSE = "UPDATE_RESPONSE";
    private static final String TAG = AppController.class.getSimpleName();
    public static AlarmManager alarmManager;
    public static SharedPreferences alarmPer;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that initializes this
     * class.
     */
    public static Handler handler = new Handler();
    public static Context applicationContext;
    public static Intent intent;
    public static PendingIntent pendingIntent;
    public static Amaroid amaroid;
    /**
     * Starts empty, and nothing in this class adds to it.
     */
    public static ArrayList<Integer> poemHaveImageList = new ArrayList<>();



    public static final String HAMRAHVAS_AGGREGATOR = "HAMRAHVAS_AGGREGATOR";
    public static final String CHARKHONE_AGGREGATOR = "CHARKHONE_AGGREGATOR";
    public static final String ZENVADEX_AGGREGATOR = "ZENVADEX_AGGREGATOR";
    public static final String CAFEBAZAAR_AGGREGATOR = "CAFEBAZAAR_AGGREGATOR";
    public static final String GOOGLE_PLAY = "GOOGLE_PLAY";

    public static final String WHITE = "WHITE";

    public static final String FONT_MITRA = "B Mitra Bold.ttf";
    public static final String FONT_IRAN_SANS_MOBILE_MEDIUM = "IRANSansMobile_Medium.ttf";
    public static final String FONT_NASTALIQ = "IranNastaliq.ttf";


    //for create job
    private static Job createJob() {
        // Job id 1, an alarm-type job repeating every TimeUnit.MINUTES.toMillis(1) = 60000 ms.
        return new Job.Builder(
                1,
                "FIRST_JOB",
                Job.Type.JOB_TYPE_ALARM
        ).setRepeating(true, TimeUnit.MINUTES.toMillis(1)).create();
    }

    public static void advancePeriodic(){
    }

    /**
     * A JSONException is logged, and the partly filled object is still returned. For example, (5,
     * false, null) gives {"payment-type":5,"vpn-status":false}, because "extra-data" is left out
     * when data is null.
     */
    private static JSONObject zenvadexAnalyticsTagParam(int paymentType, boolean vpnStatus, String data) {
        JSONObject params = new JSONObject();
        try {
            params.put("payment-type", paymentType);
            params.put("vpn-status", vpnStatus);
            if (data != null)
                params.put("extra-data", data);
        } catch (JSONException error) {
            Log.w(TAG, error);
        }
        return params;
    }

    /**
     * Fills in the snapshot fields. If called before onCreate, it tags with payment-type 0 and
     * vpn-status false.
     */
    public static JSONObject zenvadexAnalyticsTagParam(String data) {
        return zenvadexAnalyticsTagParam(chancePayment, vpnStatus, data);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.setDebugMode(true);
        Log.setAcharkitLog(false);
        applicationContext = getApplicationContext();
        // Must come before the Cache.get of CHANCE_INTRO_PAYMENT further down.
        Cache.setContext(applicationContext);

        // The creator is registered before scheduleJob so the job manager can build the job it
        // schedules.
        JobManager.create(this).addJobCreator(new CalenderNotificationJobCreator());
        CalenderNotificationJob.scheduleJob();
        amaroid = AmaroidAnalytics.getAmaroid();
        Analytics.init(getApplicationContext());


        // Database.init must come before Database.getInstance below. The version is raised with
        // every new hn.sqlite, so an installed copy of an older one is replaced (losing its marks).
        Database.init(applicationContext);
        Database.getInstance().prepareDatabaseAssets("hn.sqlite", 5);
        // Started after the database is prepared.
        startService(new Intent(applicationContext, AdvanceJobService.class));


        Tapsell.initialize(this, "YOUR_TAPSELL_APP_KEY");


        intent = new Intent(applicationContext, OldSendNotify.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent keeps
        // its identity but takes this intent's extras. Other code can hand it to alarmManager.
        pendingIntent = PendingIntent.getService(applicationContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Private preferences file "All2", exposed statically alongside alarmManager.
        alarmPer = this.getSharedPreferences(
                "All2", Context.MODE_PRIVATE);

        // The VPN state is read once per process start. Every later tag built through
        // zenvadexAnalyticsTagParam reuses this snapshot.
        vpnStatus = ConnectionHelper.isEnableVpn();
        // The Cache default is 0. On a fresh install this branch stores 5, and later starts read
        // that 5 back. A stored 0 is likewise reset to 5.
        chancePayment = Cache.get(CHANCE_INTRO_PAYMENT, 0);
        if (chancePayment == 0) {
            chancePayment = 5;
            Cache.put(CHANCE_INTRO_PAYMENT, chancePayment);
        }
        // With no extra data the tag is, for example, {"payment-type":5,"vpn-status":true}. The
        // same string serves as the SDK tag and as both arguments of the analytics event.
        String data = zenvadexAnalyticsTagParam(chancePayment, vpnStatus, null).toString();
        setZenvadexAnalytic(data);
        Analytics.event(data, data);

        // Runs last, after the analytics tag is set. Its keys and secrets come from string and
        // array resources.
        Zenvadex.initialize(new Zenvadex.Configuration.Builder(this.getApplicationContext())
                .apiKey(this.getResources().getString(R.string.zenvadex_api_key))
                .accessKey(this.getResources().getString(R.string.zenvadex_access_key))
                .charkhoneSecrets(this.getResources().getStringArray(R.array.zenvadex_charkhoone_secret))
                .charkhoonePublicKey(this.getResources().getString(R.string.zenvadex_charkhoone_public))
                .build());
    }

    /**
     * Replaces the analytics tag that later analytics calls use.
     */
    public static void setZenvadexAnalytic(String data) {
        ZenvadexAnalytic.setTAG(data);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate, because attachBaseContext runs first and later
        // setup may need classes outside the main dex.
        MultiDex.install(this);
    }
}
