package com.zalvebex.as;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zalvebex.as.controller.command.ExecutePlacementCommand;
import com.zalvebex.as.controller.listener.ExecutePlacementListener;
import com.zalvebex.as.view.View;
import com.zalvebex.as.view.ViewLocator;

import java.util.ArrayList;
import java.util.UUID;

/**
 * View that loads and shows an ad placement. Ad events are delivered on the UI thread to the
 * listener set with {@link #setAdListener(ASAdListener)}.
 */
public class ASAdView extends RelativeLayout implements Facade, View {

    /**
     * Random key for this instance. Every constructor registers the view under it, and it is
     * passed to each placement command.
     */
    private final String VIEW_ID = UUID.randomUUID().toString();
    private final int REFRESH_DELAY_MILLIS = 30 * 1000;
    private final int DEFAULT_LOAD_AD_TIMEOUT_MILLIS = Integer.MAX_VALUE; // Default to load the ad indefinitely

    private Context context;
    private String id;
    private VideoView videoView; // The video ad view
    private ASAdListener adListener;
    private Handler refreshHandler = new Handler();
    private ArrayList<String> keyWords;
    private boolean isTesting = false;
    private volatile boolean isLoading = false;
    private volatile Looper loadLooper; // The looper of the thread running the current placement
    private int videoPosition = 0; // The position where the video is paused

    public ASAdView(Context context) {
        super(context);
        this.context = context;
        ViewLocator.getInstance().registerView(VIEW_ID, this);
    }

    public ASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ViewLocator.getInstance().registerView(VIEW_ID, this);
    }

    public ASAdView(Context context, AttributeSet attrs, String id) {
        super(context, attrs);
        this.context = context;
        this.id = id;
        ViewLocator.getInstance().registerView(VIEW_ID, this);
    }

    public ASAdView(Context context, String id) {
        super(context);
        this.context = context;
        this.id = id;
        ViewLocator.getInstance().registerView(VIEW_ID, this);
    }

    @Override public void pause() {
        if(videoView != null) {
            // The position is saved so play() resumes from it. Calling play() without an earlier
            // pause seeks to 0.
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override public void play() {
        if(videoView != null) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

    @Override public FacadeType getType() {
        return FacadeType.ADVIEW;
    }

    @Override public void setKeyWords(ArrayList<String> keyWords) {
        this.keyWords = keyWords;
    }

    /**
     * Removes the current ad views
     */
    private void clearViews() {
        this.removeAllViews();
    }

    /**
     * Loads an ad using the default timeout.
     */
    @Override public void loadAd() {
        loadAd(DEFAULT_LOAD_AD_TIMEOUT_MILLIS);
    }

    /**
     * Loads an ad using the specified timeout. If an ad is already loading, a failed event is sent instead.
     */
    public void loadAd(final int timeoutInMillis) {
        // Only one load runs at a time. The flag is cleared only by the loaded or error callback.
        if(isLoading) {
            // The failure goes to the listener, and the load already running is left alone.
            sendClientAdFailedEvent("Already loading an ad!");
        } else {
            // Old ad views are removed before the new load starts.
            clearViews();
            isLoading = true;

            // Looper.prepare() gives the new thread a message queue, which any Handler created on
            // it needs. Looper.loop() then keeps the thread alive to dispatch those messages, until
            // the placement fails or is dismissed.
            new Thread(new Runnable() {
                @Override public void run() {
                    Looper.prepare();
                    loadLooper = Looper.myLooper();
                    new ExecutePlacementCommand(context, getType(), id, executePlacementListener, VIEW_ID, isTesting, timeoutInMillis, keyWords).execute();
                    Looper.loop();
                }
            }).start();
        }
    }

    /**
     * Loads an ad after setting the specified parameters
     * @param context The context to use
     * @param id The parameter to use
     */
    public void loadAd(Context context, String id) {
        // These replace the view's context and id for this load and every later one.
        this.context = context;
        this.id = id;
        loadAd(DEFAULT_LOAD_AD_TIMEOUT_MILLIS);
    }

    /**
     * Loads an ad after setting the specified parameters and the specified timeout.
     * @param context The context to use
     * @param id The parameter to use
     */
    public void loadAd(Context context, String id, int timeoutInMillis) {
        this.context = context;
        this.id = id;
        loadAd(timeoutInMillis);
    }

    @Override public boolean isLoading() {
        return isLoading;
    }

    /**
     * Removes the views of the ad placement.
     */
    @Override public void kill() {
        // Only the views are removed. A load in progress keeps running and its flag stays set.
        clearViews();
    }

    public void setTesting(boolean testing) {
        isTesting = testing;
    }

    @Override public void setAdListener(ASAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Relays placement events to the client listener. The loaded and error events end the current
     * load so loadAd can run again, before the client hears them.
     */
    private ExecutePlacementListener executePlacementListener = new ExecutePlacementListener() {
        @Override public void onVideoViewCreated(VideoView videoView) {
            // Kept so pause() and play() can control the video.
            ASAdView.this.videoView = videoView;
        }

        @Override public void onPlacementLoaded() {
            isLoading = false;
            sendClientAdLoadedEvent();
        }

        @Override public void onPlacementShown() {
            sendClientAdShownEvent();
        }

        @Override public void onPlacementClicked() {
            sendClientAdClickedEvent();
        }

        @Override public void onPlacementDismissed() {
            // While a newer load runs, the looper is that load's
            if (!isLoading) loadLooper.quitSafely();
            sendClientAdDismissedEvent();
        }

        @Override public void onPlacementError(String reason) {
            loadLooper.quitSafely();
            isLoading = false;
            sendClientAdFailedEvent(reason);
        }
    };

    /**
     * Every event is posted through the Activity to the UI thread, so context must be an Activity.
     * The listener is read when the post runs, not when the event fired.
     */
    private void sendClientAdLoadedEvent() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override public void run() {
                if(adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private void sendClientAdClickedEvent() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override public void run() {
                if(adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    private void sendClientAdShownEvent() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override public void run() {
                if(adListener != null) {
                    adListener.onAdShown();
                }
            }
        });
    }

    private void sendClientAdDismissedEvent() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override public void run() {
                if(adListener != null) {
                    adListener.onAdDismissed();
                }
            }
        });
    }

    private void sendClientAdFailedEvent(final String message) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override public void run() {
                if(adListener != null) {
                    adListener.onAdFailed(message);
                }
            }
        });
    }
}
