/*
 * Builds a dialog from code. A Builder makes a vertical LinearLayout the content of a title-less
 * Dialog whose window is transparent and sized as a fraction of the screen. Its setters create a
 * title, a scrolling message and a row of buttons, each kept in views under a slot: 0 for the
 * title, 1 for the message and 3 for the buttons. show() adds them to the layout in slot order.
 * addButton() needs setButtonsViewOrientation() first, and dismiss() empties the builder.
 */
package com.lansalia.hafezproject.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansalia.hafezproject.R;

import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.helper.ConvertHelper;
import ir.acharkit.android.util.helper.ViewHelper;

import java.util.HashMap;
import java.util.TreeMap;

public class BaseDialog
{
    /**
     * Owns one Dialog and one content layout from construction on; the setters return this for
     * chaining, and nothing reaches the screen until show() or showWithAnimation().
     */
    public static class Builder
    {
        private static final int ANIMATION_DURATION = 300;
        private Dialog dialog;
        private Context context;
        private LinearLayout dialogView;
        private LinearLayout buttonView;
        /**
         * Fractions of the screen's width and height in pixels; 0 for both means a default size
         * applies.
         */
        private float width;
        private float height;
        /**
         * Maps slot number to view; putting to an occupied slot replaces the part, so calling the
         * same setter twice keeps only the last one.
         */
        private HashMap<Integer, View> views = new HashMap<>();
        private int backgroundResource;

        public Builder(Context context)
        {
            this.context = context;
            this.views.clear();
            // init() runs before any setter, so backgroundResource, width and height are still 0
            // inside it: the layout gets resource 0, which means no background, and the window
            // always starts at 0.81 by 0.75 of the screen.
            init();
        }

        private void init()
        {
            dialogView = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f);
            layoutParams.weight = 1.0f;
            getDialogView().setLayoutParams(layoutParams);
            getDialogView().setBackgroundResource(getBackgroundResource());
            getDialogView().setGravity(Gravity.CENTER);
            getDialogView().setOrientation(LinearLayout.VERTICAL);
            dialog = new Dialog(getContext());
            // Window features must be requested before setContentView, or the request throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialogView().removeAllViews();
            dialog.setContentView(getDialogView(), layoutParams);
            if (width == 0 && height == 0)
            {
                width = 0.81f;
                height = 0.75f;
            }
            // E.g. a 1080 by 1920 pixel screen gives (int)(1080 * 0.81) = 874 by (int)(1920 *
            // 0.75) = 1440 pixels.
            int windowWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * width);
            int windowHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * height);
            if (dialog.getWindow() != null)
            {
                dialog.getWindow().setLayout(windowWidth, windowHeight);
                // A transparent window background leaves only dialogView's background resource
                // visible behind the parts.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        private LinearLayout getDialogView()
        {
            return dialogView;
        }

        private Context getContext()
        {
            return context;
        }

        private int getBackgroundResource()
        {
            return backgroundResource;
        }

        public Builder setBackgroundResource(int backgroundResource)
        {
            this.backgroundResource = backgroundResource;
            // Applied to the view at once, since dialogView already exists from the constructor.
            getDialogView().setBackgroundResource(backgroundResource);
            return this;
        }

        private void addViews()
        {
            // The TreeMap sorts by slot, so the title (0) comes before the message (1) and the
            // buttons (3), whatever order the setters ran in.
            TreeMap<Integer, View> treeMap = new TreeMap<>(views);
            for (Integer slot : treeMap.keySet())
            {
                getDialogView().addView(treeMap.get(slot));
            }
        }

        private void setViewList(int pos, View view)
        {
            views.put(pos, view);
        }

        public void show()
        {
            // A dialog closed by back or an outside tap still holds its parts, so they are taken
            // off before being added again.
            getDialogView().removeAllViews();
            addViews();
            dialog.show();
        }

        public void showWithAnimation()
        {
            // The style goes on the window attributes before show(), so the window uses it when it
            // appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            show();
        }


        @CheckResult
        public Builder setTitle(String title)
        {
            setTitle(title, getContext().getResources().getColor(R.color.blue_gray));
            return this;
        }

        @CheckResult
        public Builder setcolorTitle(String title,int colorRes)
        {
            // colorRes is a color resource id resolved here, while the two-argument setTitle takes
            // an already resolved @ColorInt; a resource id passed there is taken as a raw color
            // value.
            setTitle(title, getContext().getResources().getColor(colorRes));
            return this;
        }
        @CheckResult
        public Builder setTitle(String title, @ColorInt int color)
        {
            TextView tvTitle = new TextView(getContext());
            tvTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHelper.setMargins(context, tvTitle, 30, 15, 30, 15);
            Font.fromAsset(context, "IRANSansMobile_Medium.ttf", Typeface.NORMAL, tvTitle);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvTitle.setTextColor(color);
            tvTitle.setGravity(Gravity.CENTER);
            this.setViewList(0, tvTitle);
            return this;
        }

        @CheckResult
        public Builder setMessage(String message)
        {
            setMessage(message, getContext().getResources().getColor(R.color.blue_gray), 12);
            return this;
        }
        @CheckResult
        public Builder setMessage(String message,int fontSize)
        {
            setMessage(message, getContext().getResources().getColor(R.color.blue_gray), fontSize);
            return this;
        }
        @CheckResult
        public Builder setcolorMessage(String message,int colorRes)
        {
            setMessage(message, getContext().getResources().getColor(colorRes), 12);
            return this;
        }

        @CheckResult
        public Builder setMessage(String message, @ColorInt int color, int fontSize)
        {
            // The ScrollView takes the room the title and the button row leave, so a long message
            // scrolls inside the fixed-size window. The margins go on the ScrollView, not on the text.
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            TextView tvMessage = new TextView(getContext());
            tvMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHelper.setMargins(context, scrollView, 20, 10, 20, 3);
            Font.fromAsset(context, "IRANSansMobile_Medium.ttf", Typeface.NORMAL, tvMessage);
            tvMessage.setText(message);
            // A fontSize of 0 falls back to 12 dip, the size the shorter overloads pass.
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize == 0 ? 12 : fontSize);
            tvMessage.setTextColor(color);
            tvMessage.setGravity(Gravity.RIGHT);
            scrollView.addView(tvMessage);
            this.setViewList(1, scrollView);
            return this;
        }

        private LinearLayout getRootViewButton()
        {
            return buttonView;
        }

        @CheckResult
        public Builder setButtonsViewOrientation(int orientation)
        {
            // Each call starts a new, empty row; a row filled earlier stays in slot 3 until the
            // next addButton() stores this one there.
            buttonView = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            getRootViewButton().setLayoutParams(layoutParams);
            getRootViewButton().setOrientation(orientation);
            return this;
        }

        @CheckResult
        public Builder addButton(String text, View.OnClickListener clickListener)
        {
            Button button = new Button(getContext());
            // Every button is a fixed 96 by 48 dp, converted to pixels.
            button.setLayoutParams(new LinearLayout.LayoutParams(ConvertHelper.dpToPx(context, 96),
                    ConvertHelper.dpToPx(context, 48)));
            ViewHelper.setMargins(context, button, 15, 15, 15, 15);
            Font.fromAsset(context, "IRANSansMobile_Medium.ttf", Typeface.NORMAL, button);
            button.setText(text);
            button.setBackgroundResource(R.drawable.dailylove);
            button.setOnClickListener(clickListener);
            if (getRootViewButton() != null)
            {
                // After an earlier show() the row is still a child of dialogView; it is detached
                // because adding a view that already has a parent throws IllegalStateException.
                ViewGroup parent = (ViewGroup) getRootViewButton().getParent();
                if (parent != null)
                    parent.removeView(getRootViewButton());
            }
            try
            {
                getRootViewButton().addView(button);
            }
            catch (NullPointerException e)
            {
                // buttonView is null until setButtonsViewOrientation() runs, so the
                // NullPointerException is rethrown with a message naming that call.
                throw new NullPointerException("must be called first '" + "setButtonsViewOrientation()" + "' before " +
                        "add buttons");
            }
            // Slot 2 is never filled, so the button row comes after the title and the message.
            this.setViewList(3, getRootViewButton());
            return this;
        }

        public Builder setSize(@Size(max = 1, min = 0) float width,
                               @Size(max = 1, min = 0) float height)
        {
            this.width = width;
            this.height = height;
            // Unlike init(), here both 0 falls back to 0.8 by 0.7; only the parameters change, so
            // the fields keep 0. E.g. 0.5 and 0.5 on a 1080 by 1920 screen give a 540 by 960
            // window.
            if (width == 0 && height == 0)
            {
                width = 0.8f;
                height = 0.7f;
            }
            int windowWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * width);
            int windowHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * height);
            if (dialog.getWindow() != null)
            {
                dialog.getWindow().setLayout(windowWidth, windowHeight);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return this;
        }

        public void dismiss()
        {
            if (dialog != null)
            {
                // Clearing views empties the builder, so a later show() displays an empty dialog
                // unless the setters run again.
                views.clear();
                getDialogView().removeAllViews();
                dialog.dismiss();
            }
        }
    }
}
