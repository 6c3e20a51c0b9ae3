/*
 * Builds a four-box PIN keypad inside a RelativeLayout and checks the entered code against the one
 * stored in the SettingPreference file. init inflates the keypad, finds the four boxes and wires
 * every key; each press sets lastDigit, increments entryCount and calls counter, which uses
 * entryCount as the position of the box to fill or clear. On the fourth digit the four box texts
 * are joined and compared. A match plays the optional sound, stores index 1 and finishes the
 * hosting Activity, while a mismatch empties all boxes and restarts the count at 0.
 */
package melsario.applelock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 *  this class handle number layout buttons
 */


class NumberClass extends RelativeLayout  {
    /**
     * Number of boxes currently filled, 0 to 4; each key listener raises it before calling
     * counter, so counter sees the position of the new digit.
     */
    int entryCount=0;
    private EditText password1,password2,password3,password4;
    /**
     * Value of the last key pressed: 0 to 9 for digits, -1 for cancel.
     */
    int lastDigit;

    /* create shared preference for save setting  */
    static SharedPreferences.Editor prefsEditor;


    /**
     * Used for preferences, assets and the final cast to Activity, so the view must be built with
     * an Activity context.
     */
    private Context context;

    /* get setting data  */
    SharedPreferences settings;

    /**
     * Created once per view in init and played only on a correct code while the sound setting is
     * on.
     */
    MediaPlayer unlockSound;



    public NumberClass(Context context) {
        super(context);

        this.context=context;

        init(); // init whole selection



    }

    public NumberClass(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    /* initial all object here */
    private void init()
    {
        // The same file supplies the code and sound flag that counter reads, and receives the
        // index that counter writes.
        settings = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        unlockSound=MediaPlayer.create(context, R.raw.unlock_sound);
        // prefsEditor is static, so each new NumberClass replaces the editor shared by all
        // instances; it always writes to this same file.
        prefsEditor = settings.edit();

        // Inflated without a parent and then added as the only child, so the lookups below search
        // the keypad's views.
        RelativeLayout twelveCharPanel = (RelativeLayout) View.inflate(getContext(),R.layout.twelve_key_entry,null);
        // add layout to views
        addView(twelveCharPanel);


        // These lookups must follow addView; before it the boxes are not in this view's tree and
        // findViewById returns null.
        password1=findViewById(R.id.password01);
        password2=findViewById(R.id.password02);
        password3=findViewById(R.id.password03);
        password4=findViewById(R.id.password04);

        // call method to initialize number buttons
        twelve_button();

    }

    /* intial number  components  */
    private void twelve_button()
    {
        TextView one=findViewById(R.id.one);
        TextView two=findViewById(R.id.two);
        TextView three=findViewById(R.id.three);
        TextView four=findViewById(R.id.four);
        TextView five=findViewById(R.id.five);
        TextView six=findViewById(R.id.six);

        TextView seven=findViewById(R.id.seven);
        TextView eight=findViewById(R.id.eight);
        TextView nine=findViewById(R.id.nine);
        TextView zero=findViewById(R.id.zero);
        TextView cancel=findViewById(R.id.cancel);
        TextView tvPasscode = findViewById(R.id.tv_passcode);

        // One typeface loaded from assets and shared by every key and the passcode label.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue-Thin.otf");


        // Digit keys use size 35, while cancel and the passcode label use 20.
        one.setTextSize(35);
        one.setTypeface(typeface);
        two.setTypeface(typeface);
        two.setTextSize(35);
        three.setTypeface(typeface);
        three.setTextSize(35);
        four.setTypeface(typeface);
        four.setTextSize(35);
        five.setTypeface(typeface);
        five.setTextSize(35);
        six.setTypeface(typeface);
        six.setTextSize(35);
        seven.setTypeface(typeface);
        seven.setTextSize(35);
        eight.setTypeface(typeface);
        eight.setTextSize(35);
        nine.setTypeface(typeface);
        nine.setTextSize(35);
        zero.setTypeface(typeface);
        zero.setTextSize(35);
        cancel.setTypeface(typeface);
        cancel.setTextSize(20);


        tvPasscode.setTypeface(typeface);
        tvPasscode.setTextSize(20);

        one.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=1;
                ++entryCount;
                counter(lastDigit);
            }
        });
        two.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=2;
                ++entryCount;
                counter(lastDigit);
            }
        });
        three.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=3;
                ++entryCount;
                counter(lastDigit);
            }
        });
        four.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=4;
                ++entryCount;
                counter(lastDigit);
            }
        });
        five.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=5;
                ++entryCount;
                counter(lastDigit);
            }
        });
        six.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=6;
                ++entryCount;
                counter(lastDigit);
            }
        });
        seven.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=7;
                ++entryCount;
                counter(lastDigit);
            }
        });
        eight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=8;
                ++entryCount;
                counter(lastDigit);
            }
        });
        nine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=9;
                ++entryCount;
                counter(lastDigit);
            }
        });
        zero.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                lastDigit=0;
                ++entryCount;
                counter(lastDigit);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // -1 marks cancel; entryCount is raised here like a digit press, and counter
                // lowers it back before clearing a box.
                lastDigit=-1;
                ++entryCount;
                counter(lastDigit);
            }
        });

    }

    /* handle pin step with above digits  */
    public void counter(int digit)
    {

        // -2 empties the text of all four boxes and zeroes the count but leaves their backgrounds;
        // the later switch then matches no case, so nothing else happens.
        if(digit==-2){
            password1.setText("");
            password2.setText("");
            password3.setText("");
            password4.setText("");
            entryCount=0;

        }

        if(digit==-1){
            // Undoes the listener's increment so entryCount is again the number of filled boxes.
            // Example: with two digits shown, cancel makes it 3, this makes it 2, case 2 clears
            // the second box, and the count ends at 1. With no digits shown the count returns to 0
            // and no case matches.
            entryCount--;
            switch(entryCount){
                case 1:
                    password1.setText("");
                    password1.setBackgroundResource(R.drawable.pin_step_off);
                    --entryCount;
                    break;
                case 2:
                    password2.setText("");
                    password2.setBackgroundResource(R.drawable.pin_step_off);
                    --entryCount;
                    break;
                case 3:
                    password3.setText("");
                    password3.setBackgroundResource(R.drawable.pin_step_off);
                    --entryCount;
                    break;
                case 4:
                    password4.setText("");
                    password4.setBackgroundResource(R.drawable.pin_step_off);
                    --entryCount;
                    break;
            }
            // Cancel must stop here; otherwise the switch below would write -1 into a box as if it
            // were a digit.
            return;
        }

        // entryCount picks the box for the new digit; the first three cases only highlight and
        // fill a box.
        switch(entryCount){
            case 1:

                password1.setBackgroundResource(R.drawable.pin_step_on);
                password1.setText(""+digit);
                break;
            case 2:

                password2.setBackgroundResource(R.drawable.pin_step_on);
                password2.setText(""+digit);

                break;
            case 3:

                password3.setBackgroundResource(R.drawable.pin_step_on);
                password3.setText(""+digit);

                break;
            case 4:

                // find passcode from above digits

                password4.setBackgroundResource(R.drawable.pin_step_on);
                password4.setText(""+digit);
                // Joins the four box texts in order, e.g. keys 5, 0, 1, 9 give "5019", which is
                // compared with the saved code or with the default used when none is saved.
                String finalCode=password1.getText().toString()+password2.getText().toString()
                        +password3.getText().toString()+password4.getText().toString();

                // retrieve data from shared preference
                if (finalCode.equals(settings.getString("code", "1234"))) {
                    // Sound is off unless the setting has been stored as true.
                    if(settings.getBoolean("sound", false)){
                        unlockSound.start();
                    }

                    // commit writes index 1 synchronously before the Activity finishes; the cast
                    // that follows requires context to be an Activity.
                    prefsEditor.putInt("index", 1);
                    prefsEditor.commit();
                    //exit
                    ((Activity)context).finish();
                }
                else {
                    // clear values
                    password1.setText("");
                    password1.setBackgroundResource(R.drawable.pin_step_off);
                    password2.setText("");
                    password2.setBackgroundResource(R.drawable.pin_step_off);
                    password3.setText("");
                    password3.setBackgroundResource(R.drawable.pin_step_off);
                    password4.setText("");
                    password4.setBackgroundResource(R.drawable.pin_step_off);
                    // Zeroing the count makes the next press fill the first box again.
                    entryCount=0;
                }

                break;
        }
    }



}
