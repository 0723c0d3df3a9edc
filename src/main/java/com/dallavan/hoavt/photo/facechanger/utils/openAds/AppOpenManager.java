package com.dallavan.hoavt.photo.facechanger.utils.openAds;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dallavan.hoavt.photo.facechanger.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager
    implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  private static final String TAG = "AppOpenManager";
  private Activity currentActivity;
  private AppOpenAd appOpenAd = null;
  private boolean isAdLoaded;
  private OnShowAdCompleteListener onShowAdCompleteListener;
  private String adUnitId;
  private long loadTime = 0;
  private final MyApplication application;

  public AppOpenManager(MyApplication myApplication, String adUnitId) {
    this.adUnitId = adUnitId;
    this.application = myApplication;
    this.application.registerActivityLifecycleCallbacks(this);
    // The manager observes both the per-activity callbacks and the process lifecycle, so onStart
    // fires when the whole app returns to the foreground.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /** Builds a default ad request. */
  private AdRequest createAdRequest() {
    return new AdRequest.Builder().build();
  }

  /** Checks whether the ad was loaded less than the given number of hours ago. */
  private boolean isLoadedWithinHours(long numHours) {
    // The age is measured in wall-clock milliseconds. For example, 4 hours gives a limit of
    // 3,600,000 × 4 = 14,400,000 ms.
    long dateDifference = (new Date()).getTime() - loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /** Load app open ad. */
  public void loadAd() {
    // Do not load ad if there is an unused ad that is still fresh.
    if (isAdAvailable()) {
      return;
    }
    AppOpenAd.AppOpenAdLoadCallback loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(AppOpenAd ad) {
            // The load time is recorded together with the ad so that isAdAvailable() can expire it
            // later.
            AppOpenManager.this.appOpenAd = ad;
            AppOpenManager.this.loadTime = (new Date()).getTime();
            isAdLoaded = true;
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {}
        };
    AdRequest request = createAdRequest();
    AppOpenAd.load(application, adUnitId, request, 1, loadCallback);
  }

  /** Check if ad exists and can be shown. */
  public boolean isAdAvailable() {
    // An ad counts as usable for 4 hours after it loads. The null check matters: loadTime stays 0
    // until the first load, so the age test alone would be meaningless.
    return appOpenAd != null && isLoadedWithinHours(4);
  }

  public void setOnShowAdCompleteListener(OnShowAdCompleteListener onShowAdCompleteListener) {
    this.onShowAdCompleteListener = onShowAdCompleteListener;
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {}

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    this.currentActivity = activity;
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    this.currentActivity = activity;
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {}

  @Override
  public void onActivityStopped(@NonNull Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    currentActivity = null;
  }

  /** Shows the app open ad when the app moves to the foreground. */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAdIfAvailable();
  }

  /** Shows the ad if one isn't already showing. */
  public void showAdIfAvailable() {
    // Only show ad if there is not already an app open ad currently showing
    // and an ad is available.
    if (!isShowingAd && isAdAvailable()) {
      FullScreenContentCallback fullScreenContentCallback =
          new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {}

            @Override
            public void onAdDismissedFullScreenContent() {
              // The ad is cleared before loadAd() because loadAd() returns early while a fresh ad
              // is still held. Keeping the old reference would stop a replacement from being
              // requested.
              appOpenAd = null;
              // This flag is static, so it is shared by every AppOpenManager instance. Resetting
              // it here lets the next foreground event show an ad again.
              isShowingAd = false;
              loadAd();
              if (onShowAdCompleteListener != null) {
                onShowAdCompleteListener.onShowAdComplete();
              }
            }

            @Override
            public void onAdShowedFullScreenContent() {
              isShowingAd = true;
            }
          };
      // currentActivity follows the most recently started or resumed activity and is set to null
      // when any activity is destroyed.
      appOpenAd.show(currentActivity, fullScreenContentCallback);
    } else {
      // When an ad is already showing, this call does nothing while the held ad is still fresh; it
      // only requests a new ad once none is available.
      loadAd();
    }
  }

  /** Interface definition for a callback to be invoked when an app open ad is complete. */
  public interface OnShowAdCompleteListener {
    void onShowAdComplete();
  }

  public static boolean isShowingAd = false;

}
