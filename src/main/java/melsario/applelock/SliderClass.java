/*
 * Shows the lock screen's slide panel: the current time and date, a slide-to-unlock label and a
 * swipe icon. init inflates slider_view, sets up the labels and calls timeDate, which fills the
 * time and date at once and registers a TimeChangeReceiver for minute ticks; onDetachedFromWindow
 * unregisters it, so the two must stay paired. Pressing the swipe icon starts an animation and
 * schedules cancelSwipeTask, which after 1.5 s turns LockScreenActivity's pager to page 0;
 * releasing earlier removes that task and stops the animation.
 */
package melsario.applelock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This class handle slide layout and its event
 * This is inherited from Relative layout
 */

public class SliderClass extends RelativeLayout {
    private Context context;
    /**
     * Updated by TimeChangeReceiver and TimeAndDateSetter, which are both built with these two
     * views.
     */
    TextView timeView, dateView;
    Typeface typeface;
    IntentFilter timeFilter;
    private TimeChangeReceiver timeChangeReceiver;
    ImageView swipeIcon;
    Animation swipeAnimation;
    /**
     * Replaced with a new Handler on each press; ACTION_UP removes the task from whichever handler
     * was set last.
     */
    Handler swipeHandler = new Handler();
    /**
     * Shared by the delayed run and by ACTION_UP so the pending pager switch can be removed.
     */
    Runnable cancelSwipeTask;


    public SliderClass(Context context) {
        super(context);
        this.context = context;
        init(); // to initialize all object here
    }

    public SliderClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(); // to initialize all object here
    }

    // reschedules itself every 999 ms
    private void changeDateTime() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeDateTime();
            }
        }, 999);
    }

    // initialize all objects in class
    private void init() {
        // Inflated without a parent and added as the only child, so the lookups below find its
        // views.
        RelativeLayout sliderLayout = (RelativeLayout) View.inflate(getContext(), R.layout.slider_view, null);
        addView(sliderLayout);
        typeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue-Thin.otf");
        timeView = findViewById(R.id.tvTime);
        dateView = findViewById(R.id.tvDate);
        Slide slide = findViewById(R.id.slide);
        swipeIcon = findViewById(R.id.iv_swipe);


        slide.setText(context.getString(R.string.slide_unlock));
        slide.setTextColor(Color.WHITE);
        slide.setTextSize(20);

        // Must follow the lookups of timeView and dateView, since the receiver and setter are
        // built with them.
        timeDate();
        changeDateTime();
        timeView.setTypeface(typeface);


        swipeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    swipeAnimation = AnimationUtils.loadAnimation(context, R.anim.move_left2);
                    swipeIcon.startAnimation(swipeAnimation);

                    // after 1.5 s switch the pager to the first page and reset the swipe icon
                    swipeHandler = new Handler();
                    cancelSwipeTask = new Runnable() {
                        @Override
                        public void run() {

                            // Uses LockScreenActivity's static pager, so that activity must have
                            // set it before the delay ends.
                            LockScreenActivity.myPager.setCurrentItem(0);
                            swipeIcon.animate().cancel();
                            swipeAnimation.setAnimationListener(null);
                            swipeIcon.clearAnimation();
                            swipeHandler.removeCallbacks(cancelSwipeTask);
                        }
                    };
                    // Holding the icon for 1500 ms switches the page; e.g. a release at 800 ms
                    // reaches ACTION_UP first and removes this task.
                    swipeHandler.postDelayed(cancelSwipeTask, 1500);


                    // Consuming the down event is required for this view to receive the ACTION_UP
                    // of the same touch.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    swipeIcon.animate().cancel();
                    swipeAnimation.setAnimationListener(null);
                    swipeIcon.clearAnimation();
                    swipeHandler.removeCallbacks(cancelSwipeTask);
                    return true;
                } else {
                    // Other actions, such as moves, are left unconsumed.
                    return false;
                }
            }
        });
    }


    // this method used for change time and date when date or time change
    private void timeDate() {
        timeFilter = new IntentFilter();
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code, as
        // done here.
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeChangeReceiver(timeView, dateView);
        context.registerReceiver(timeChangeReceiver, timeFilter);
        TimeAndDateSetter setTimeAndDate = new TimeAndDateSetter(timeView, dateView);
        // Fills the views right away, since the first tick may be up to a minute away.
        setTimeAndDate.setTimeAndDate();
    }


    // unregister the time receiver when the view is detached
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration in timeDate; getContext returns the context passed to the
        // constructor, so both calls use the same one.
        getContext().unregisterReceiver(timeChangeReceiver);
    }
}
