/*
 * Supplies the rows of a menu list and handles taps on them. The constructor hands out row
 * positions in order from a running counter. That gives three rows, or four when a LOVE_NUMBER
 * value is cached at construction, with the relationship row placed before the unsubscribe row.
 * getView inflates a row for each position and attaches a click listener. The listener compares
 * the position against those fields to open the notification screen, a support dialog or the
 * end-of-relationship dialog, or to start an unsubscribe or purchase through the Payment
 * singleton. The cache is read only in the constructor, so the row set stays fixed for the
 * adapter's lifetime.
 */
package com.lansalia.hafezproject.adapter.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalia.hafezproject.BuildConfig;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.menu.NotifyFragment;
import com.lansalia.hafezproject.fragment.menu.SupportFragment;
import com.lansalia.hafezproject.helper.ConnectionHelper;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.helper.calenderConverter;
import com.lansalia.hafezproject.payment.Payment;
import com.lansalia.hafezproject.view.dialog.BaseDialog;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MenuListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts at 0 and is incremented once per row in the constructor, so it serves first as the
     * next free position and afterwards as the total that getCount reports.
     */
    private int rowCount;

    private int notificationSettingRow;
    private int supportRow;
    private int unSubRow;
    /**
     * Keeps its default 0 when no LOVE_NUMBER is cached, the same value as notificationSettingRow;
     * every position chain tests notificationSettingRow first, so position 0 still resolves to the
     * notification row.
     */
    private int unRealationRow;
    private View unsubview;
    private Dialog dialog;

    /**
     * Assigns positions in display order: with a cached LOVE_NUMBER they are 0 notification, 1
     * support, 2 relationship, 3 unsubscribe; without it unsubscribe takes position 2 and rowCount
     * ends at 3.
     */
    public MenuListAdapter(Activity activity) {
        this.activity = activity;
        notificationSettingRow = rowCount++;
        supportRow = rowCount++;
        if (!Cache.get("LOVE_NUMBER", "").equals(""))
            unRealationRow = rowCount++;
        unSubRow = rowCount++;
    }

    @Override
    public int getItemViewType(int position) {
        // && binds tighter than ||, so this reads as (premium and ZENVADEX) or HAMRAHVAS or
        // CHARKHONE; both branches give the same answer, 0 for any row position and -1 for
        // anything else.
        if (Payment.getInstance().isPremium() && Payment.getInstance().getPremiumType().equals("ZENVADEX_AGGREGATOR") || Payment.getInstance().getPremiumType().equals("HAMRAHVAS_AGGREGATOR") || Payment.getInstance().getPremiumType().equals("CHARKHONE_AGGREGATOR"))
            if (position == notificationSettingRow || position == supportRow || position == unRealationRow || position == unSubRow)
                return 0;
            else
                return -1;
        else {
            if (position == notificationSettingRow || position == supportRow || position == unRealationRow || position == unSubRow)
                return 0;
            return -1;
        }
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; getView and the click handler work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every position below rowCount equals one of the row fields, so each position the list
        // asks for passes this check; convertView is not reused, and a new row is inflated on
        // every call.
        if (getItemViewType(position) == 0) {
            //menu item's
            convertView = activity.getLayoutInflater().inflate(R.layout.item_list_menu, null, false);
            TextView title = convertView.findViewById(R.id.title_item);
            ImageView img = convertView.findViewById(R.id.img_item);


            Resources resources = activity.getResources();
            Font.fromAsset(activity, "IRANSansMobile_Medium.ttf", Typeface.NORMAL, title);

            if (position == notificationSettingRow) {
                title.setText(resources.getString(R.string.item_menu_notification_setting));
                img.setImageResource(R.drawable.ic_notification);
            } else if (position == supportRow) {
                title.setText(resources.getString(R.string.item_menu_support));
                img.setImageResource(R.drawable.ic_support);
            } else if (position == unRealationRow) {
                title.setText(resources.getString(R.string.item_menu_clear_relation));
                img.setImageResource(R.drawable.ic_dislike);
            } else if (position == unSubRow) {
                title.setText(resources.getString(R.string.item_menu_unsub));
                img.setImageResource(R.drawable.ic_unsub);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches on the position captured when the row was built. The unsubscribe
                    // row acts only in the zenvadex flavor: a premium user is unsubscribed at
                    // once, a non-premium user starts a purchase with a null argument, and in
                    // other flavors a tap on it does nothing.
                    if (position == notificationSettingRow) {
                        // The activity passed to the constructor must be a MainActivity, because
                        // presentFragment is reached through a cast.
                        NotifyFragment notifyFragment = new NotifyFragment();
                        ((MainActivity) activity).presentFragment(notifyFragment, true);
                        Analytics.event("event", "select notify fragment", "select notify fragment");
                    } else if (position == supportRow) {
                        iniDialogView();
                        Analytics.event("event", "select  support fragment", "select  support fragment");
                    } else if (position == unRealationRow) {
                        iniloveDialogView();
                        Analytics.event("event", "select clear Relation", "select clear Relation");
                    } else if (Payment.getInstance().isPremium() && BuildConfig.FLAVOR.equals("zenvadex")) {
                        if (position == unSubRow) {
                            Payment.getInstance().unSubscribe();
                        }
                    } else if (!Payment.getInstance().isPremium()&& BuildConfig.FLAVOR.equals("zenvadex")&&position==unSubRow)
                        Payment.getInstance().purchase(null);
                }
            });

            return convertView;
        }
        return null;
    }

    /**
     * Asks whether the stored relationship has ended and shows how many days have passed since its
     * start. LOVE_DATE is read as Jalali year-month-day separated by '-' and converted to
     * Gregorian, with the result indexed as year [0], month [1] and day [2]. Nothing is shown when
     * no date is cached.
     */
    private void iniloveDialogView() {
        String loveDate = Cache.get("LOVE_DATE", "");
        if (!loveDate.equals("")) {
            String[] date = loveDate.split("-");
            int[] miladyDate = calenderConverter.jalali_to_gregorian(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));

            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
            // Both strings are parsed in UTC, but today's string is formatted in the device's
            // default zone, so the local calendar date is what gets parsed.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Both dates go through the same MM-dd-yyyy format and parse. This drops the time of
            // day, so the difference runs from UTC midnight to UTC midnight.
            String dateStartString = miladyDate[1] + "-" + miladyDate[2] + "-" + miladyDate[0];
            String dateNowString = new SimpleDateFormat("MM-dd-yyyy").format(new Date());

            Date dateStart;
            Date dateNow;
            // A parse failure or any exception while building the dialog is swallowed here, and no
            // dialog appears.
            try {
                dateStart = sdf.parse(dateStartString);
                dateNow = sdf.parse(dateNowString);
                // TimeUnit.DAYS.convert truncates toward zero. For example, a start ten calendar
                // days before today gives 864,000,000 ms, which converts to 10.
                long diff = dateNow.getTime() - dateStart.getTime();
                String message = "رابطه عاطفی شما بعد از " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + "\n روز به پایان رسید؟";
                final BaseDialog.Builder dialog = new BaseDialog.Builder(activity);
                dialog.setBackgroundResource(R.drawable.dialogbkg)
                        .setSize(.65f, .45f)
                        .setMessage(message)
                        .setButtonsViewOrientation(LinearLayout.VERTICAL)
                        .addButton("آره دیگه!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Confirming clears all four relationship cache entries. This
                                // adapter keeps its current rows; the relationship row is left out
                                // only when a new adapter is constructed, since LOVE_NUMBER is
                                // read only in the constructor.
                                Cache.put("LOVE_NUMBER", "");
                                Cache.put("LOVE_NAME", "");
                                Cache.put("LOVE_IMAGE", "");
                                Cache.put("LOVE_DATE", "");
                                Analytics.event("event", "support call click", "support call click");
                            }
                        })
                        .addButton("نه هنوز", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }).show();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Support dialog with two choices: copy the support phone number to the clipboard and confirm
     * with a short toast, or open SupportFragment through MainActivity.
     */
    private void iniDialogView() {
        final BaseDialog.Builder dialog = new BaseDialog.Builder(activity);
        dialog.setBackgroundResource(R.drawable.dialogbkg)
                .setSize(.65f, .45f)
                .setMessage("پشتیبانی\n\n انتقاد و پیشنهادتون رو با ما در میون بذارید.")
                .setButtonsViewOrientation(LinearLayout.VERTICAL)
                .addButton("02155550100", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button dismisses the dialog before doing its own work.
                        dialog.dismiss();
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("02155550100", "02155550100");
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(activity, "کپی شد", Toast.LENGTH_SHORT).show();

                        Analytics.event("event", "support call click", "support call click");
                    }
                })
                .addButton("ایمیل", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.presentFragment(new SupportFragment(), true);
                        Analytics.event("event", "support email dialog", "support email dialog");
                    }
                }).show();
    }

    /**
     * Confirmation dialog for cancelling the subscription: yes logs an analytics event and then
     * calls Payment.unSubscribe, no only logs. Both events carry the VPN state, the cached
     * CHANCE_INTRO_PAYMENT value with 0 as its default, the simple class name of the current
     * aggregator and the MainActivity session.
     */
    private void iniUnSubscribeDialogView() {
        final BaseDialog.Builder dialog = new BaseDialog.Builder(activity);
        dialog.setBackgroundResource(R.drawable.dialogbkg)
                .setSize(.9f, .9f)
                .setMessage("کاربر گرامی\nبا لغو اشتراک دسترسی به امکانات زیر را از دست می\u200cدهید:\n\n- فال مشکل\u200cگشا\n- فال راهنما\n- فال عاشقانه\n\nآیا همچنان مطمئنید؟", 12)
                .setButtonsViewOrientation(LinearLayout.HORIZONTAL)
                .addButton("بله", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // getAggregator() is dereferenced for its class name, so an aggregator
                        // must be set before this button is pressed, or the call throws before
                        // unSubscribe runs.
                        Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "accept unSubscribe" + ": " + Payment.getInstance().getAggregator().getClass().getSimpleName() + " in session " + ((MainActivity) activity).session,"payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "accept unSubscribe" + ": " + Payment.getInstance().getAggregator().getClass().getSimpleName() + " in session " + ((MainActivity) activity).session);
                        Payment.getInstance().unSubscribe();
                    }
                })
                .addButton("خیر", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "cancel unSubscribe" + ": " + Payment.getInstance().getAggregator().getClass().getSimpleName() + " in session " + ((MainActivity) activity).session,"payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "cancel unSubscribe" + ": " + Payment.getInstance().getAggregator().getClass().getSimpleName() + " in session " + ((MainActivity) activity).session);
                    }
                }).show();

    }

}
