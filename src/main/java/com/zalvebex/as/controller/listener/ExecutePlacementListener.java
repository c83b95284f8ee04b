/*
 * Callbacks for one placement command's progress: video view created, loaded, shown, clicked,
 * dismissed, or an error with its reason.
 */
package com.zalvebex.as.controller.listener;

import android.widget.VideoView;

/**
 * Receives the progress of one placement command.
 */
public interface ExecutePlacementListener {
    void onVideoViewCreated(VideoView videoView);

    void onPlacementLoaded();

    void onPlacementShown();

    void onPlacementClicked();

    void onPlacementDismissed();

    void onPlacementError(String reason);
}
