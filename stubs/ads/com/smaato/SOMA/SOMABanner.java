/*
 * Stand-in for the ad SDK's banner view: ads are not rebuilt here. It is an empty view that takes
 * the settings FImages gives it and loads nothing.
 */
package com.smaato.SOMA;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SOMABanner extends View
{
    public SOMABanner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPublisherId(long id) {}

    public void setAdSpaceId(long id) {}

    public void setLocationUpdateEnabled(boolean enabled) {}

    public void setMediaType(AdDownloader.MediaType type) {}

    public void asyncLoadNewBanner() {}
}
