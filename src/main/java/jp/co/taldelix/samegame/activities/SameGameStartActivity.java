/*
 * Runs the start menu: creation requests an update screen, shows the start layout, gives five
 * image buttons small fixed ids and routes all their touches to onTouch, then starts an ad through
 * a call looked up by name. A press shows a button's "on" image. A release restores its image and
 * then either opens another screen or, for ids 6 and 7, opens a page through the platform SDK, or
 * sets that SDK up and starts login if it is not enabled. If the window is attached while
 * isNotCreated() is true, the loading screen opens instead and this one finishes. A click in a
 * dialog stops the shared music and closes the screen.
 */
package jp.co.taldelix.samegame.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellelio.gaia.android.sdk.CloseListener;
import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.restful.core.update.util.UpdateScheduler;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

import jp.co.velmetia.android.app10116.R;
import jp.co.taldelix.igp.IGPBaseActivity;
import jp.co.taldelix.samegame.ad.Ad;
import jp.co.taldelix.samegame.util.MediaPlayerControl;
import jp.co.taldelix.samegame.util.MyHelpers;
import jp.co.ixvomex.ad.adprofit.Adprofit;

public class SameGameStartActivity extends IGPBaseActivity implements DialogInterface.OnClickListener,
        View.OnTouchListener {
    private ImageView gameButton;
    private ImageView scoreButton;
    private ImageView helpButton;
    private ImageView logtomoButton;
    private ImageView leadersBoardButton;
    private LinearLayout adParent;

    @Override
    protected final boolean isInitializer() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A garbage collection is requested on each key event, before the normal dispatch.
        Runtime.getRuntime().gc();
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When isNotCreated() is true, the loading screen is opened and this one finishes, so the
        // menu is not used in that case.
        if(this.isNotCreated()) {
            Intent intent = new Intent(this, SameGameLoadingActivity.class);
            this.startActivity(intent);
            this.finish();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog button has the same effect: the music stops and the screen closes.
        MediaPlayerControl.stop();
        Runtime.getRuntime().gc();
        this.finish();
    }

    @Override
    protected void onCreateDetail(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView below, or Android throws when the
        // feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent updateIntent;
        // Any failure while building or starting the update intent is only logged, so the menu is
        // still shown.
        try {
            Context context = this.getApplicationContext();
            updateIntent = UpdateScheduler.createUpdateIntent(context);
            context.startActivity(updateIntent);
        } catch (Exception e) {
            GaiaLog.logError(e.getMessage());
        }
        this.setContentView(R.layout.start);
        // Buttons get small fixed ids that onTouch switches on
        this.gameButton = ((ImageView)this.findViewById(R.id.GameButtonView));
        // After setId, these views can no longer be found by their R.id layout values; only the
        // fields hold them.
        this.gameButton.setId(1);
        this.scoreButton = ((ImageView)this.findViewById(R.id.ScoreButtonView));
        this.scoreButton.setId(2);
        this.helpButton = ((ImageView)this.findViewById(R.id.HelpButtonView));
        this.helpButton.setId(3);
        this.logtomoButton = ((ImageView)this.findViewById(R.id.LogtomoButtonView));
        this.logtomoButton.setId(6);
        this.leadersBoardButton = ((ImageView)this.findViewById(R.id.LeadersBoardButtonView));
        this.leadersBoardButton.setId(7);
        // All five buttons share this one listener, which tells them apart by the ids set above.
        this.gameButton.setOnTouchListener(this);
        this.scoreButton.setOnTouchListener(this);
        this.helpButton.setOnTouchListener(this);
        this.logtomoButton.setOnTouchListener(this);
        this.leadersBoardButton.setOnTouchListener(this);
        // onStartAd is looked up by name
        MyHelpers.invokeMethod(this, MyHelpers.getMethod(this, "onStartAd", new Class[0]));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Public because onCreateDetail reaches it by the name "onStartAd", so renaming it breaks that
     * lookup. The ad container is emptied first, so calling this again does not stack a second ad
     * view.
     */
    public void onStartAd() {
        Adprofit adprofit = Ad.createAdprofit();
        this.adParent = ((LinearLayout)this.findViewById(R.id.adparent));
        this.adParent.removeAllViews();
        adprofit.startAd(this, this.adParent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On press only the image changes; screens open on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                // Case 2 has no break but falls into default, which only breaks, so it acts like
                // the other cases.
                case 2:
                    this.scoreButton.setImageResource(R.drawable.btn_score_on);
                default:
                    break;
                case 3:
                    this.helpButton.setImageResource(R.drawable.btn_help_on);
                    break;
                case 6:
                    this.logtomoButton.setImageResource(R.drawable.entag_logo_s);
                    break;
                case 7:
                    this.leadersBoardButton.setImageResource(R.drawable.btn_leadersboard_on);
                    break;
                case 1:
                    this.gameButton.setImageResource(R.drawable.btn_newgame_on);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The platform instance is fetched on every release, even for buttons that don't use
            // it.
            GaiaPlatform gaia = PlatformLoader.getInstance();
            switch (view.getId()) {
                case 2:
                    this.scoreButton.setImageResource(R.drawable.btn_score_off);
                    Intent recordsIntent = new Intent(this, SameGameRecordsActivity.class);
                    this.startActivity(recordsIntent);
                    break;
                default:
                    break;
                case 3:
                    this.helpButton.setImageResource(R.drawable.btn_help_off);
                    Intent helpIntent = new Intent(this, SameGameHelpActivity.class);
                    this.startActivity(helpIntent);
                    break;
                case 6:
                    // The logo uses the same image for press and release, so it shows no pressed
                    // state.
                    this.logtomoButton.setImageResource(R.drawable.entag_logo_s);
                        // When gaia.isEnabled() is false, the SDK is set up and login is started. Only
                        // result 2 (logged in) reaches onLoginSucceeded, and the page is not opened
                        // during this touch.
                        if(gaia.isEnabled()) {
                            // Opens the page whose URL is stored under the key "gaia_top_url".
                            gaia.postMessage(this, EndpointResolver.getInstance().lookupUrl("gaia_top_url"));
                        } else {
                            // The activity is stored in a shared static field before the SDK is
                            // set up and login starts.
                            MyHelpers.currentActivity = this;
                            Context context = this.getApplicationContext();
                            // These are the resource ids themselves, boxed as Integer, not the
                            // string values.
                            Integer environment = Integer.valueOf(R.string.environment);
                            Integer applicationId = Integer.valueOf(R.string.application_id);
                            Integer applicationFullname = Integer.valueOf(R.string.application_fullname);
                            gaia.initialize(context, environment, applicationId, applicationFullname);
                            CloseListener listener = new CloseListener() {
                                @Override
                                public final void onResult(Integer result) {
                                    // Results 0 and 1 and any other value besides 2 are ignored.
                                    switch (result.intValue()) {
                                        case 2:
                                            MyHelpers.onLoginSucceeded();
                                            break;
                                        case 0:
                                        case 1:
                                        default:
                                            break;
                                    }
                                }
                            };
                            gaia.authorize(this, listener);
                        }
                    break;
                case 7:
                    this.leadersBoardButton.setImageResource(R.drawable.btn_leadersboard_off);
                        // Same flow as the logo button, except that the page is a fixed
                        // leaderboard URL.
                        if(gaia.isEnabled()) {
                            gaia.postMessage(this, "http://leaderboard.example/game/leaderboardRanking?appId=YOUR_APP_ID&category=default");
                        } else {
                            MyHelpers.currentActivity = this;
                            Context context = this.getApplicationContext();
                            Integer environment = Integer.valueOf(R.string.environment);
                            Integer applicationId = Integer.valueOf(R.string.application_id);
                            Integer applicationFullname = Integer.valueOf(R.string.application_fullname);
                            gaia.initialize(context, environment, applicationId, applicationFullname);
                            // The instance is fetched again here instead of using gaia; the
                            // listener acts only on result 2.
                            PlatformLoader.getInstance().authorize(this, new CloseListener() {
                                @Override
                                public final void onResult(Integer result) {
                                    switch (result.intValue()) {
                                        case 2:
                                            MyHelpers.onLoginSucceeded();
                                            break;
                                        case 0:
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    break;
                case 1:
                    this.gameButton.setImageResource(R.drawable.btn_newgame_off);
                    Intent stageIntent = new Intent(this, SameGameStageActivity.class);
                    this.startActivity(stageIntent);
            }
        }

        // Every event is consumed, including ACTION_DOWN, so the rest of the gesture keeps coming
        // here and the ACTION_UP branch can run. Other actions, such as moves, match neither
        // branch.
        return true;
    }
}
