package com.zalvebex.as.view;

/**
 * An ad view whose video can be paused and played.
 */
public interface View {
    void pause();

    void play();
}
