/*
 * Lets the user pick one of fifteen background tiles and remembers the choice. Each tile is an
 * ImageView whose id, R.id.bg1 to R.id.bg15, maps to a number from 1 to 15. onClick stores that
 * number under the "selecttheme" key of the private "SettingPreference" preferences. After storing
 * it, onClick calls settoImageBGNormal to clear the marker from every tile and then sets
 * selector_bg on the tapped one, so at most one tile is marked. onCreate must bind all fifteen
 * views before any click arrives, since onClick and settoImageBGNormal dereference each field.
 */
package melsario.applelock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class WallpaerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Single editor obtained in onCreate and reused for every tap; each put is followed by commit,
     * so no change is left unwritten in it.
     */
    SharedPreferences.Editor preferenceseditor;
    SharedPreferences preferences;
    /**
     * Tile views for ids bg1 to bg15; field N always holds the view for bgN, and onClick relies on
     * that pairing to mark the right tile.
     */
    ImageView backgroundView1;
    ImageView backgroundView2;
    ImageView backgroundView3;
    ImageView backgroundView4;
    ImageView backgroundView5;
    ImageView backgroundView6;
    ImageView backgroundView7;
    ImageView backgroundView8;
    ImageView backgroundView9;
    ImageView backgroundView10;
    ImageView backgroundView11;
    ImageView backgroundView12;
    ImageView backgroundView13;
    ImageView backgroundView14;
    ImageView backgroundView15;

    /**
     * Resource id 0 clears each tile's src image, which is where onClick draws the selection
     * marker; setImageResource does not change the view background.
     */
    private void settoImageBGNormal() {
        backgroundView1.setImageResource(0);  //normal setimage
        backgroundView2.setImageResource(0);  //normal setimage
        backgroundView3.setImageResource(0);  //normal setimage
        backgroundView4.setImageResource(0);
        backgroundView5.setImageResource(0);
        backgroundView6.setImageResource(0);
        backgroundView7.setImageResource(0);
        backgroundView8.setImageResource(0);
        backgroundView9.setImageResource(0);
        backgroundView10.setImageResource(0);
        backgroundView11.setImageResource(0);
        backgroundView12.setImageResource(0);
        backgroundView13.setImageResource(0);
        backgroundView14.setImageResource(0);
        backgroundView15.setImageResource(0);
    }

    /**
     * Only delegates, so Back finishes the screen; any choice made by a tap has already been
     * committed.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Ids other than bg1 to bg15 fall through with no effect. For a tap on bg7, the value 7 is
        // stored, all fifteen markers are cleared and bg7 gets selector_bg.
        switch (v.getId()) {

            case R.id.bg1:
                // commit writes to storage before returning, so the stored value is in place
                // before the marker moves; its boolean result is not checked.
                preferenceseditor.putInt("selecttheme", 1);
                preferenceseditor.commit();
                // Clearing must come before marking; in the other order the sweep would also
                // remove the marker just set on this tile.
                settoImageBGNormal();
                backgroundView1.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg2:
                preferenceseditor.putInt("selecttheme", 2);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView2.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg3:
                preferenceseditor.putInt("selecttheme", 3);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView3.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg4:
                preferenceseditor.putInt("selecttheme", 4);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView4.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg5:
                preferenceseditor.putInt("selecttheme", 5);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView5.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg6:
                preferenceseditor.putInt("selecttheme", 6);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView6.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg7:
                preferenceseditor.putInt("selecttheme", 7);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView7.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg8:
                preferenceseditor.putInt("selecttheme", 8);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView8.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg9:
                preferenceseditor.putInt("selecttheme", 9);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView9.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg10:
                preferenceseditor.putInt("selecttheme", 10);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView10.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg11:
                preferenceseditor.putInt("selecttheme", 11);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView11.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg12:
                preferenceseditor.putInt("selecttheme", 12);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView12.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg13:
                preferenceseditor.putInt("selecttheme", 13);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView13.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg14:
                preferenceseditor.putInt("selecttheme", 14);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView14.setImageResource(R.drawable.selector_bg);
                break;

            case R.id.bg15:
                preferenceseditor.putInt("selecttheme", 15);
                preferenceseditor.commit();
                settoImageBGNormal();
                backgroundView15.setImageResource(R.drawable.selector_bg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walpaer);

        // MODE_PRIVATE file opened by name, so any code in this app that opens "SettingPreference"
        // sees the same "selecttheme" value.
        preferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        preferenceseditor = preferences.edit();

        // Every id must exist in activity_walpaer; a missing one makes findViewById return null,
        // and the listener setup below then throws NullPointerException.
        backgroundView1 = findViewById(R.id.bg1);
        backgroundView2 = findViewById(R.id.bg2);
        backgroundView3 = findViewById(R.id.bg3);
        backgroundView4 = findViewById(R.id.bg4);
        backgroundView5 = findViewById(R.id.bg5);
        backgroundView6 = findViewById(R.id.bg6);
        backgroundView7 = findViewById(R.id.bg7);
        backgroundView8 = findViewById(R.id.bg8);
        backgroundView9 = findViewById(R.id.bg9);
        backgroundView10 = findViewById(R.id.bg10);
        backgroundView11 = findViewById(R.id.bg11);
        backgroundView12 = findViewById(R.id.bg12);
        backgroundView13 = findViewById(R.id.bg13);
        backgroundView14 = findViewById(R.id.bg14);
        backgroundView15 = findViewById(R.id.bg15);

        // No tile is marked when the screen opens; the marker appears only after a tap, even if a
        // value is already stored.
        Toast.makeText(this, "Tap to select Background", Toast.LENGTH_SHORT).show();

        backgroundView1.setOnClickListener(this);
        backgroundView2.setOnClickListener(this);
        backgroundView3.setOnClickListener(this);
        backgroundView4.setOnClickListener(this);
        backgroundView5.setOnClickListener(this);
        backgroundView6.setOnClickListener(this);
        backgroundView7.setOnClickListener(this);
        backgroundView8.setOnClickListener(this);
        backgroundView9.setOnClickListener(this);
        backgroundView10.setOnClickListener(this);
        backgroundView11.setOnClickListener(this);
        backgroundView12.setOnClickListener(this);
        backgroundView13.setOnClickListener(this);
        backgroundView14.setOnClickListener(this);
        backgroundView15.setOnClickListener(this);
    }

    /**
     * Only delegates to the superclass; nothing is refreshed on return to this screen.
     */
    @Override
    public void onResume() {

        super.onResume();
    }
}
