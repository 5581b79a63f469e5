/*
 * Menu screen that routes to single-player options, online play or the friends screen, carrying
 * the ad setting along. onCreate reads REMOVE_ADS and, only when ads are on, also reads the
 * MAZOS_SORPRESA list and builds a bottom banner. Each button handler starts its target with the
 * same YES or NO flag, adds MODO 1 for online play or the surprise list for single play, and
 * finishes this screen.
 */
package com.mibevik.match4app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PlayModeSelectionActivity extends AppCompatActivity {
    private static final String TAG = "Fruta";
    private boolean removeAdsForever = true;
    private RelativeLayout adscontainer;
    private AdView mAdView;
    /**
     * Read only when ads are on, so it stays null otherwise, and it is also null if the extra is
     * absent.
     */
    private List<String> mazosConSorpresa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_please_mode_selection);
        Bundle extras = getIntent().getExtras();
        // Expects the REMOVE_ADS extra; any value other than YES keeps ads on and brings in the
        // MAZOS_SORPRESA list.
        String removeAds = extras.getString("REMOVE_ADS");
        if (removeAds.equals("YES")) {
            removeAdsForever = true;
        } else {
            removeAdsForever = false;
            mazosConSorpresa = extras.getStringArrayList("MAZOS_SORPRESA");
        }

        if (!removeAdsForever) {
            adscontainer = findViewById(R.id.RLadViewPlayMode);

            try {
                // Constructed on MainActivity's shared activity; a failure leaves mAdView null and
                // skips the banner.
                mAdView = new AdView(MainActivity.AdMobMemoryLeakWorkAroundActivity);
            } catch (Exception e) {
            }

            // Set your test devices. Check your logcat output for the hashed device ID to
            // get test ads on a physical device.
            RequestConfiguration requestConfiguration
                    = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Constants.testDevices)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);

            if (mAdView != null) {
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                adscontainer.addView(mAdView);

                // The view now sits in a RelativeLayout, so the cast holds; the rules center the
                // banner at the bottom.
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(relativeLayoutParams);

                AdRequest adRequest = new AdRequest.Builder().build();

                // Start loading the ad in the background.
                mAdView.loadAd(adRequest);
            }
        }
    }

    /**
     * Opens SingleUserOptionsActivity and forwards the surprise list only with ads on, matching
     * when onCreate read it. The cast holds because getStringArrayList returns an ArrayList, and a
     * null list is passed on as null.
     */
    public void sendMessageSingleMode(View view) {
        Intent intent = new Intent(this, SingleUserOptionsActivity.class);
        Bundle dataToPass = new Bundle();
        if (removeAdsForever) {
            dataToPass.putString("REMOVE_ADS", "YES");
        } else {
            dataToPass.putString("REMOVE_ADS", "NO");
            dataToPass.putStringArrayList("MAZOS_SORPRESA", (ArrayList<String>) mazosConSorpresa);
        }
        intent.putExtras(dataToPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Opens FirebaseUIActivity with MODO 1 and the ad flag. REORDER_TO_FRONT reuses an existing
     * instance in the task, and finish drops this menu.
     */
    public void sendMessageMultiMode(View view) {
        Intent intent = new Intent(this, FirebaseUIActivity.class);
        Bundle dataToPass = new Bundle();
        dataToPass.putInt("MODO", 1);
        if (removeAdsForever) {
            dataToPass.putString("REMOVE_ADS", "YES");
        } else {
            dataToPass.putString("REMOVE_ADS", "NO");
        }
        intent.putExtras(dataToPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }


    /**
     * Opens PlayFriendsSelectionActivity, whose onCreate reads the REMOVE_ADS extra set here.
     */
    public void sendMessageFriendMode(View view) {
        Intent intent = new Intent(this, PlayFriendsSelectionActivity.class);
        Bundle dataToPass = new Bundle();
        if (removeAdsForever) {
            dataToPass.putString("REMOVE_ADS", "YES");
        } else {
            dataToPass.putString("REMOVE_ADS", "NO");
        }
        intent.putExtras(dataToPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }


    @Override
    public void onDestroy() {
        // Banner teardown runs only if the banner was built.
        if (mAdView != null && adscontainer != null) {
            mAdView.setAdListener(null);
            adscontainer.removeAllViews();
            adscontainer = null;
            mAdView.destroy();
            mAdView = null;
        }
        // Empties and releases the surprise list when the activity goes away.
        if (mazosConSorpresa != null) {
            mazosConSorpresa.clear();
            mazosConSorpresa = null;
        }
        super.onDestroy();
    }
}
