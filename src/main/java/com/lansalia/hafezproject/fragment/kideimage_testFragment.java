/*
 * A fragment that runs a two-photo, two-name picture test. Each add button opens a gallery chooser
 * with request code 1 or 2, and onActivityResult loads the chosen image into image1 or image2,
 * setting img1 or img2 to "true". The begintest button checks both names and both flags, plays a
 * looping loader for 2.5 seconds, then calls BeginCalculate2. That method shows a random drawable
 * in lovemeter, locks and hides the inputs, and calls showtryAgain, which slides startPrinting up,
 * shrinks the photos and grows lovemeter. Tapping startPrinting resets every input and flag and
 * runs hidetryAgain, which plays those animations in reverse.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;
import com.lansalia.hafezproject.helper.analytics.Analytics;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.acharkit.android.util.Font;

import java.util.Date;
import java.util.Random;

public class kideimage_testFragment extends BaseTabFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    CircleImageView lovemeter;
    TextView startPrinting, begintest;
    EditText name1, name2;
    /**
     * These flags are only reset to false, by the startPrinting handler.
     */
    boolean lastlevelflg = false, midlevelflg = false;
    byte TouchCount = 0;
    /**
     * Screen density, read in onCreateView. Every animated size and margin is multiplied by it to
     * turn density-independent units into pixels.
     */
    private float scale;
    LottieAnimationView finger1, finger2, heartsup;
    LottieAnimationView preloadanim;
    TextView text1;
    ImageView image1, image1add, image2, image2add;
    /**
     * Photo-loaded markers: "true" once the loader delivers a bitmap for that slot, and "" before
     * a pick and after a reset. begintest accepts only the exact string "true".
     */
    String img1, img2;
    long begintimeMilli;
    TextView text2, text3, text4;
    private String mParam1;
    private String mParam2;

    public kideimage_testFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment kideimage_testFragment.
     */
    public static kideimage_testFragment newInstance(String param1, String param2) {
        kideimage_testFragment fragment = new kideimage_testFragment();
        // The arguments bundle is kept with the fragment across recreation, and onCreate reads it
        // back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @SuppressLint("ResourceType")
    private void BeginCalculate2() {

        long nowtimeMilli = new Date().getTime();
        Log.d("sdcsdca", nowtimeMilli - begintimeMilli + "---" + begintimeMilli + "---" + new Date().getTime());
        // pictureNumber is uniformly 1..40 and picks drawable "i<pictureNumber>". getIdentifier
        // returns 0 when no such drawable exists, and setImageResource(0) then shows nothing.
        int pictureNumber = new Random().nextInt(40) + 1;
        Log.d("dcsdfcsrf", "now");
        // The fully qualified "package:type/name" form lets defType and defPackage be null. For
        // example, pictureNumber 7 looks up drawable "i7".
        int id = getResources().getIdentifier("com.lansalia.hafezproject:drawable/" + "i" + pictureNumber, null, null);
        lovemeter.setImageResource(id);
        if (pictureNumber > 89) {

            heartsup.playAnimation();
            heartsup.loop(false);


        }
        // The result-layout animations start here, while the input views are disabled and hidden
        // in the lines below.
        showtryAgain();
        name1.setEnabled(false);
        name2.setEnabled(false);
        image1add.setVisibility(View.GONE);
        image2add.setVisibility(View.GONE);
        image2.setEnabled(false);
        image1.setEnabled(false);

        text3.setVisibility(View.GONE);
        text4.setVisibility(View.GONE);
        name1.setVisibility(View.GONE);
        name2.setVisibility(View.GONE);
        // The name labels take over from the hidden edit fields and show the typed names.
        // startPrinting later puts back the default labels.
        text1.setText(name1.getText());
        text2.setText(name2.getText());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_kideimage_test, container, false);

        // For example, at density 3 the 148 used in the slide animations becomes 444 pixels.
        scale = getResources().getDisplayMetrics().density;

        TextView titleToolbar = fragmentView.findViewById(R.id.title_toolbar);
        titleToolbar.setText("پیشبینی تصویر کودک");

        lovemeter = fragmentView.findViewById(R.id.av_from_code3);
        startPrinting = fragmentView.findViewById(R.id.startPrinting);
        heartsup = fragmentView.findViewById(R.id.heartsup);
        begintest = fragmentView.findViewById(R.id.begintest);
        name1 = fragmentView.findViewById(R.id.name1);
        name2 = fragmentView.findViewById(R.id.name2);
        preloadanim = fragmentView.findViewById(R.id.preloadanim);
        // This loader animation is visible only during the 2.5-second delay that begintest starts.
        preloadanim.setAnimation(R.raw.pic_louding);
        text1 = fragmentView.findViewById(R.id.text1);
        text2 = fragmentView.findViewById(R.id.text2);
        text3 = fragmentView.findViewById(R.id.text3);
        text4 = fragmentView.findViewById(R.id.text4);
        image1 = fragmentView.findViewById(R.id.image1);
        image1add = fragmentView.findViewById(R.id.image1add);
        image2 = fragmentView.findViewById(R.id.image2);
        image2add = fragmentView.findViewById(R.id.image2add);
        heartsup.setAnimation(R.raw.heart_up);
        // heartsup is only started from code in BeginCalculate2, never by touch.
        heartsup.setEnabled(false);

        img1 = "";
        img2 = "";


        ImageView searchbtn = fragmentView.findViewById(R.id.searchbtn);
        ImageView settingbtn = fragmentView.findViewById(R.id.settingbtn);
        settingbtn.setVisibility(View.GONE);
        // The toolbar search button is reused as a back button: it shows the back icon turned 180
        // degrees and pops this fragment when tapped.
        searchbtn.setImageResource(R.drawable.ic_back);
        searchbtn.setRotation(180);

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();

            }
        });
        settingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new MenuFragment(), true);


            }
        });
        image1add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 routes the result to the image1 branch of onActivityResult, and
                // code 2 below routes it to image2.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);


            }
        });
        image2add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);


            }
        });
        begintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each name must have at least three characters, so "ab" is rejected. Both photos
                // must have finished loading. A pick whose load is still running, failed or was
                // cancelled leaves its flag at "" and fails this check.
                if (name1.getText().length() > 2 && name2.getText().length() > 2 && img1.equals("true") && img2.equals("true")) {
                    preloadanim.setVisibility(View.VISIBLE);
                    preloadanim.playAnimation();
                    preloadanim.loop(true);
                    // Disabling the button stops a second tap from queuing another delayed run
                    // during the wait.
                    begintest.setEnabled(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The user may have left the test during the delay.
                            if (!isAdded()) return;
                            lovemeter.setVisibility(View.VISIBLE);
                            BeginCalculate2();
                            begintest.setVisibility(View.GONE);
                            // It is re-enabled while still hidden, so it works again once
                            // startPrinting makes it visible.
                            begintest.setEnabled(true);
                            preloadanim.setVisibility(View.GONE);
                            preloadanim.pauseAnimation();

                        }
                    }, 2500);
                    Analytics.event("event", "click Test kidimage test ok", "click Test kidimage test ");

                } else {
                    // Shows a short message and logs a failed attempt, leaving every field as it
                    // was.
                    Toast.makeText(getContext(),"لطفا همه فیلد ها را در محل مشخص شده کامل کنید",Toast.LENGTH_SHORT).show();
                    Analytics.event("event", "click Test kidimage test fail", "click Test kidimage test ");

                }
            }
        });

        // Applies the bundled asset typeface to the listed text views. The edit fields keep their
        // own font.
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", 0, startPrinting, text1, text2, text3, text4, titleToolbar);
        // Resource id 0 clears lovemeter until the first result is drawn.
        lovemeter.setImageResource(0);

        startPrinting.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {

                hidetryAgain();

                // Returns every input to its starting state so a new run needs fresh names and two
                // fresh photo picks.
                lastlevelflg = false;
                midlevelflg = false;
                begintest.setVisibility(View.VISIBLE);
                name1.setText("");
                name2.setText("");
                name1.setEnabled(true);
                name2.setEnabled(true);

                // Resetting the flags before clearing the bitmaps makes begintest reject a run
                // until both photos are picked again.
                img1 = "";
                img2 = "";
                image1add.setVisibility(View.VISIBLE);
                image2add.setVisibility(View.VISIBLE);

                image2.setImageBitmap(null);
                image1.setImageBitmap(null);
                image1.setVisibility(View.VISIBLE);

                image2.setVisibility(View.VISIBLE);

                text3.setVisibility(View.VISIBLE);
                text4.setVisibility(View.VISIBLE);
                text1.setText("عکس مرد");
                text2.setText("عکس زن");
                name1.setVisibility(View.VISIBLE);
                name2.setVisibility(View.VISIBLE);
                Analytics.event("event", "click  tryAgain kidimage test ok", "click tryAgain kidimage test ");

            }
        });


        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {
        // The request codes match those passed to startActivityForResult. A closed chooser gives
        // null data and a missing Uri gives null, and both of these leave the slot unchanged.
        if (requestCode == 1) {
            if (imageReturnedIntent != null) {
                Uri imageUri = imageReturnedIntent.getData();

                if (imageUri != null) {
                    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
                    // The shared loader is configured with the default configuration before
                    // loadImage is called on it.
                    imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
                    ImageLoadingListener listener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // Loading is asynchronous, so the image slot and its flag change only
                            // when this callback runs, possibly some time after onActivityResult
                            // has returned.
                            image1.setImageBitmap(loadedImage);
                            img1 = "true";

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    };


                    // The content Uri is passed as a string, and the decoded bitmap arrives in
                    // onLoadingComplete.
                    imageLoader.loadImage(imageUri.toString(), listener);
                }
            }
        } else if (requestCode == 2) {
            if (imageReturnedIntent != null) {
                Uri imageUri = imageReturnedIntent.getData();

                if (imageUri != null) {
                    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
                    imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
                    ImageLoadingListener listener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            image2.setImageBitmap(loadedImage);
                            img2 = "true";

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    };


                    // Same flow as request code 1, but for the second photo slot and img2.
                    imageLoader.loadImage(imageUri.toString(), listener);
                }

            }
        }

    }

    private void showtryAgain() {


        // Slides startPrinting in from below by animating its bottom margin from -148 to 0 scaled
        // units. At density 2 that is -296 to 0 pixels over 1.2 seconds.
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt((int) (-148 * scale), (int) (0 * scale));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {


                Integer value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams lp = startPrinting.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) lp).bottomMargin = value;
                startPrinting.setLayoutParams(lp);


            }
        });

        slideAnimator.setDuration(1200);

        slideAnimator.start();

        // val runs from 100 to 60 as a percentage of the photos' full size. At density 2 and val
        // 60, the width is 146 × 2 × 0.6 = 175.2, stored as 175, and the height 136 × 2 × 0.6 =
        // 163.2 becomes 163.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(100, 60);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) layoutParams).width = (int) (146 * scale * (val / 100.0f));
                ((CoordinatorLayout.LayoutParams) layoutParams).height = (int) (136 * scale * (val / 100.0f));
                image1.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams2 = image2.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) layoutParams2).width = (int) (146 * scale * (val / 100.0f));
                ((CoordinatorLayout.LayoutParams) layoutParams2).height = (int) (136 * scale * (val / 100.0f));
                image2.setLayoutParams(layoutParams2);

                ViewGroup.LayoutParams layoutParams3 = lovemeter.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams3).width = (int) (175 * scale * ((100 - val + 60) / 100.0f));
                ((LinearLayout.LayoutParams) layoutParams3).height = (int) (175 * scale * ((100 - val + 60) / 100.0f));
                lovemeter.setLayoutParams(layoutParams3);
            }
        });
        widthAnimator.setDuration(1200);
        widthAnimator.start();


    }

    private void hidetryAgain() {

        // Reverses the slide, moving startPrinting back off-screen in 1.1 seconds, slightly faster
        // than the 1.2-second size animation that runs alongside it.
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt((int) (0 * scale), (int) (-148 * scale));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {


                Integer value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams lp = startPrinting.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) lp).bottomMargin = value;
                startPrinting.setLayoutParams(lp);


            }
        });

        slideAnimator.setDuration(1100);

        slideAnimator.start();
        // val runs from 60 back to 100, returning the photos to full size.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(60, 100);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) layoutParams).width = (int) (146 * scale * (val / 100.0f));
                ((CoordinatorLayout.LayoutParams) layoutParams).height = (int) (136 * scale * (val / 100.0f));
                image1.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams2 = image2.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) layoutParams2).width = (int) (146 * scale * (val / 100.0f));
                ((CoordinatorLayout.LayoutParams) layoutParams2).height = (int) (136 * scale * (val / 100.0f));
                image2.setLayoutParams(layoutParams2);

                ViewGroup.LayoutParams layoutParams3 = lovemeter.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams3).width = (int) (175 * scale * (Math.abs((val - 160)) / 100.0f));
                ((LinearLayout.LayoutParams) layoutParams3).height = (int) (175 * scale * (Math.abs((val - 160)) / 100.0f));
                lovemeter.setLayoutParams(layoutParams3);

                // lovemeter is hidden during the last part of the shrink, once val passes 90. It
                // becomes visible again only when the next begintest run ends.
                if (val > 90) {
                    lovemeter.setVisibility(View.GONE);
                }
            }
        });
        widthAnimator.setDuration(1200);
        widthAnimator.start();

    }

    @Override
    public void onBackPressed() {
        // The fragment is popped before the base class handles the back press.
        removeFragmentPopBackStack();
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        // Only calls the base implementation. A delayed begintest run can still fire after this,
        // and the isAdded check inside it covers that case.
        super.onStop();

    }
}
