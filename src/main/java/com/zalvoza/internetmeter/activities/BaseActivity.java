/*
 * Serves as the common parent of the app's screens. On creation it builds an interstitial ad and
 * starts loading it. It also offers analytics screen views, slide-animated activity starts, and
 * fragment add and replace helpers that all target R.id.frameMain. fullScreenAdsShow shows the ad
 * only once a load has finished, and closing the ad starts the next load into the same object. The
 * fragment helpers share one FragmentManager back stack, which the clearStack option empties
 * before the new fragment goes in.
 */
package com.zalvoza.internetmeter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zalvoza.internetmeter.R;
import com.zalvoza.internetmeter.application.MyApplication;
import com.zalvoza.internetmeter.utils.StaticUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in doDefault during onCreate and reused afterwards; each close of the ad loads a
     * fresh ad into this same object.
     */
    private InterstitialAd mInterstitialAd;
    private Tracker mTracker;
    private AdRequest adRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doDefault();
    }

    /**
     * Hook for subclass setup; BaseActivity never calls it, so each subclass decides when it runs.
     */
    public abstract void initalize();


    public void addGoogleAnalticsCode() {
        // The cast throws ClassCastException if the running Application is not a MyApplication.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void doDefault() {
        //Interstitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_id));
        requestNewInterstitial();

    }

    private void requestNewInterstitial() {
        adRequest = new AdRequest.Builder().
                        build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void fullScreenAdsShow() {
        if (mInterstitialAd != null) {
            try {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                    }
                });
                // The call does not wait for a pending load: if none has finished, nothing is
                // shown and only an error is logged.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.e("Soming worng in Full", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void startActivityWithAnimationResultCode(Intent intent, int onReuslt) {
        startActivityForResult(intent, onReuslt);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void replaceFragment(Fragment fragment, String tag, boolean needToAddBackStack, boolean needAniamtion) {
        replaceFragment(fragment, tag, needToAddBackStack, needAniamtion, false);
    }

    public void replaceFragment(Fragment fragment, String tag, boolean needToAddBackStack, boolean needAniamtion, boolean clearStack) {
        replaceFragment(fragment, tag, needToAddBackStack, needAniamtion, true, clearStack);
    }

    /**
     * With clearStack set and entries present, every entry is popped at once, no custom animation
     * is set and the fragment is never added to the back stack. Otherwise the animation follows
     * needAniamtion, and the replace is pushed under tag only when needToAddBackStack is true.
     * commit() throws IllegalStateException if the activity state is already saved.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean needToAddBackStack, boolean needAniamtion, boolean reverseAnimation, boolean clearStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // With an empty back stack, clearStack has nothing to pop and the animation branch runs
        // instead.
        if (fm.getBackStackEntryCount() > 0 && clearStack) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            if (needAniamtion)
                setCustomAnimation(ft, reverseAnimation);
        }
        if (needToAddBackStack && !clearStack) {
            ft.replace(R.id.frameMain, fragment).addToBackStack(tag).commit();
        } else {
            ft.replace(R.id.frameMain, fragment).commit();
        }
    }

    public void popCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();
    }

    public void addFragment(Fragment fragment, String tag, boolean needToAddBackStack, boolean needAniamtion) {
        addFragment(fragment, tag, needToAddBackStack, needAniamtion, false);
    }

    /**
     * Works like the replace variant but adds on top of the current fragment, which stays in the
     * container. It always uses the non-reversed animation, and commitAllowingStateLoss lets it
     * run after state is saved.
     */
    public void addFragment(Fragment fragment, String tag, boolean needToAddBackStack, boolean needAniamtion, boolean clearStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        StaticUtils.hideKeyboard(BaseActivity.this);
        if (fm.getBackStackEntryCount() > 0 && clearStack) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            if (needAniamtion)
                setCustomAnimation(ft, false);
        }
        if (needToAddBackStack && !clearStack) {
            ft.add(R.id.frameMain, fragment).addToBackStack(tag).commitAllowingStateLoss();
        } else {
            ft.add(R.id.frameMain, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * setCustomAnimations takes enter, exit, popEnter and popExit in that order; the two variants
     * swap whether slide_out or slide_in_exit serves as exit or popEnter.
     */
    private static void setCustomAnimation(FragmentTransaction ft, boolean reverseAnimation) {
        if (reverseAnimation)
            ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in_exit, R.anim.slide_out_exit);
        else
            ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_in_exit, R.anim.slide_out, R.anim.slide_out_exit);
    }



    public void clearStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount() - 1; i++) {
            fm.popBackStack("Base", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Pops synchronously until one entry is left. For example, with 5 entries it makes 4 pops.
     */
    public void clearStackMenu() {
        FragmentManager fm = getSupportFragmentManager();
        // With zero or one entry the loop body never runs.
        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
            fm.popBackStackImmediate();
            Log.e("backstackcount", fm.getBackStackEntryCount() + "");
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are not popped by the back key; the whole activity closes
        // with the exit slide.
        finish();
        overridePendingTransition(R.anim.slide_in_exit, R.anim.slide_out_exit);
    }
}
