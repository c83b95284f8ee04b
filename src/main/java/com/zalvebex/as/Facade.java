package com.zalvebex.as;

import java.util.ArrayList;

/**
 * What an app can do with an ad placement, whatever its type.
 */
public interface Facade {
    FacadeType getType();

    void setKeyWords(ArrayList<String> keyWords);

    void loadAd();

    boolean isLoading();

    void kill();

    void setAdListener(ASAdListener listener);
}
