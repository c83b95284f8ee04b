// Stand-in for the ad server behind ASAdView: a placement with an id fills its view with a video
// and is loaded and shown, through a post on the main looper; without an id it fails. A tap on
// the video is a click, and the video's end dismisses the placement.
package com.zalvebex.as.controller.command;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zalvebex.as.FacadeType;
import com.zalvebex.as.controller.listener.ExecutePlacementListener;
import com.zalvebex.as.view.View;
import com.zalvebex.as.view.ViewLocator;

import java.util.ArrayList;

public class ExecutePlacementCommand {
    private final Context context;
    private final String placementId;
    private final ExecutePlacementListener listener;
    private final String viewId;

    public ExecutePlacementCommand(Context context, FacadeType type, String placementId, ExecutePlacementListener listener,
            String viewId, boolean isTesting, int timeoutMillis, ArrayList<String> keyWords) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.viewId = viewId;
    }

    public void execute() {
        if (placementId == null || placementId.length() == 0) {
            listener.onPlacementError("No placement id");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VideoView videoView = new VideoView(context);
                videoView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View clicked) {
                        listener.onPlacementClicked();
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        listener.onPlacementDismissed();
                    }
                });
                View adView = ViewLocator.getInstance().getView(viewId);
                if (adView instanceof ViewGroup) {
                    ((ViewGroup) adView).addView(videoView);
                }
                listener.onVideoViewCreated(videoView);
                listener.onPlacementLoaded();
                listener.onPlacementShown();
            }
        });
    }
}
