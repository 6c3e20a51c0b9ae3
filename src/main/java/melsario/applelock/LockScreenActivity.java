/*
 * Shows the lock screen as a window added through WindowManager over the keyguard, not only as the
 * activity's own content. The background comes from the "selecttheme" preference. A two-page
 * ViewPager holds the lock views and ignores swipes, so only code that reaches the static myPager
 * can change pages. Static fields let closeActivity finish the current instance from elsewhere.
 * onDestroy reads the "index" preference to choose which MyApplication state call to make, then
 * removes the overlay window.
 */
package melsario.applelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class LockScreenActivity extends AppCompatActivity {

    /**
     * Public static so other classes can switch pages, because touch swiping is blocked. It is
     * null after the current instance is destroyed.
     */
    public static ViewPager myPager;
    /**
     * Static so closeActivity can be called from other classes. It is set in onCreate and cleared
     * in onDestroy, so closeActivity needs a live instance.
     */
    static SharedPreferences.Editor prefsEditor;
    /**
     * Loaded from the "index" preference, default 0, each time the screen is created.
     */
    static int pageIndex = 0;
    /**
     * Points at the live lock screen so closeActivity can finish it. onDestroy clears it only if
     * it still points at that instance.
     */
    static Activity activityInstance;
    ImageView backgroundImage;
    WindowManager windowManager;
    RelativeLayout rootLayout;
    RelativeLayout slideLayout;
    SharedPreferences preferences;

    /**
     * Returns true if a live lock screen was finished and false if none exists. The index reset is
     * written in both cases.
     */
    public static boolean closeActivity() {
        // Resetting "index" to 0 before finishing means onDestroy takes the activityPaused branch,
        // not activityFinished.
        prefsEditor.putInt("index", 0);
        prefsEditor.commit();
        if (activityInstance != null) {
            activityInstance.finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams;
        // From Android M on, the overlay uses the toast window type. Older versions use the system
        // alert type and also go fullscreen. Both show over the keyguard and dismiss it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        }

        windowManager = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        rootLayout = new RelativeLayout(getBaseContext());

        // The same layout params go to the activity window and to the overlay view, so both show
        // over the keyguard.
        getWindow().setAttributes(layoutParams);
        View.inflate(this, R.layout.activity_main, rootLayout);
        // The added view must be removed in onDestroy, or the window manager keeps the overlay on
        // screen after the activity is gone.
        windowManager.addView(rootLayout, layoutParams);

        backgroundImage = rootLayout.findViewById(R.id.imgBackground);

        preferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);

        activityInstance = this;
        pageIndex = preferences.getInt("index", 0);

        prefsEditor = preferences.edit();

        // Theme values 1 to 15 map to bg1 to bg15, and a missing value counts as 1. For example, a
        // stored 7 shows bg7. Any other number keeps the image set in the layout.
        if (preferences.getInt("selecttheme", 1) == 1)
            backgroundImage.setImageResource(R.drawable.bg1);
        else if (preferences.getInt("selecttheme", 1) == 2)
            backgroundImage.setImageResource(R.drawable.bg2);
        else if (preferences.getInt("selecttheme", 1) == 3)
            backgroundImage.setImageResource(R.drawable.bg3);
        else if (preferences.getInt("selecttheme", 1) == 4)
            backgroundImage.setImageResource(R.drawable.bg4);
        else if (preferences.getInt("selecttheme", 1) == 5)
            backgroundImage.setImageResource(R.drawable.bg5);
        else if (preferences.getInt("selecttheme", 1) == 6)
            backgroundImage.setImageResource(R.drawable.bg6);
        else if (preferences.getInt("selecttheme", 1) == 7)
            backgroundImage.setImageResource(R.drawable.bg7);
        else if (preferences.getInt("selecttheme", 1) == 8)
            backgroundImage.setImageResource(R.drawable.bg8);
        else if (preferences.getInt("selecttheme", 1) == 9)
            backgroundImage.setImageResource(R.drawable.bg9);
        else if (preferences.getInt("selecttheme", 1) == 10)
            backgroundImage.setImageResource(R.drawable.bg10);
        else if (preferences.getInt("selecttheme", 1) == 11)
            backgroundImage.setImageResource(R.drawable.bg11);
        else if (preferences.getInt("selecttheme", 1) == 12)
            backgroundImage.setImageResource(R.drawable.bg12);
        else if (preferences.getInt("selecttheme", 1) == 13)
            backgroundImage.setImageResource(R.drawable.bg13);
        else if (preferences.getInt("selecttheme", 1) == 14)
            backgroundImage.setImageResource(R.drawable.bg14);
        else if (preferences.getInt("selecttheme", 1) == 15)
            backgroundImage.setImageResource(R.drawable.bg15);

        slideLayout = rootLayout.findViewById(R.id.rl_slide);

        myPager = rootLayout.findViewById(R.id.myViewPager);
        // Each start builds a new adapter, so the page views are created fresh for every lock
        // screen instance.
        myPager.setAdapter(new MyPagerAdapter());
        // Opens on page 1, the slider page. Page 0, the number page, is reached only by code that
        // calls myPager.
        myPager.setCurrentItem(1);
        // Swallow all touches so the pages cannot be swiped manually
        myPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An index of 0, set for example by closeActivity, reports activityPaused. Any other value
        // is reset to 0 and reports activityFinished.
        if (preferences.getInt("index", 0) == 0) {
            MyApplication.activityPaused();
        } else {
            prefsEditor.putInt("index", 0);
            prefsEditor.commit();
            MyApplication.activityFinished();
        }
        // Removes the overlay added in onCreate. Its children are then detached from the root
        // layout.
        windowManager.removeView(rootLayout);
        rootLayout.removeAllViews();
        // The statics would otherwise keep this activity and its views alive.
        if (activityInstance == this) {
            activityInstance = null;
            myPager = null;
        }
    }

    @Override
    protected void onPause() {
        MyApplication.activityPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
        MyApplication.activityResumed();
        super.onResume();
    }

    /**
     * Holds two fixed page views made once. Position 0 is the number page and position 1 is the
     * slider page.
     */
    class MyPagerAdapter extends PagerAdapter {
        ArrayList<RelativeLayout> pages;

        /**
         * Pages are built with the activity as their context, so each instance belongs to this
         * screen only.
         */
        public MyPagerAdapter() {
            pages = new ArrayList<>();
            pages.add(new NumberClass(LockScreenActivity.this));
            pages.add(new SliderClass(LockScreenActivity.this));
        }

        /**
         * Removes the same view instance that instantiateItem added, because each page object is
         * its own view.
         */
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((RelativeLayout) object);
        }

        /**
         * The object returned for a page is the view itself, so an identity check is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getCount() {
            return pages.size();
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Reuses the stored page instead of building a new one, so the pager always shows the same
         * two views.
         */
        public Object instantiateItem(ViewGroup container, int position) {

            final RelativeLayout page = pages.get(position);

            container.addView(page);
            return page;
        }

        /**
         * Returning null means the pager saves no adapter state to restore later.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
