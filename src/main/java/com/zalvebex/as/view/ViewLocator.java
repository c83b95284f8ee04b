package com.zalvebex.as.view;

import java.util.HashMap;

/**
 * Keeps the ad views by their id, so a placement command can find the view it fills.
 */
public class ViewLocator {
    private static ViewLocator instance;
    private final HashMap<String, View> views = new HashMap<String, View>();

    public static synchronized ViewLocator getInstance() {
        if (instance == null) {
            instance = new ViewLocator();
        }
        return instance;
    }

    public synchronized void registerView(String id, View view) {
        views.put(id, view);
    }

    public synchronized View getView(String id) {
        return views.get(id);
    }
}
