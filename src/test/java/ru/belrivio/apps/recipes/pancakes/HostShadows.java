/*
 * Configures Robolectric as the host of the tabs. Its built-in shadows of the tab machinery fake
 * it (the tab host is not the layout's and the tabs' activities never start); these empty shadows
 * displace them, so the framework's own TabActivity, ActivityGroup and TabHost run. On SDK 34 and
 * later a child activity's launch also asks the SDK sandbox, which answers no here.
 */
package ru.belrivio.apps.recipes.pancakes;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public class HostShadows
{
    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ShadowActivity {}

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {}

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {}

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
    public static class SdkSandboxShadow
    {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
        {
            return false;
        }
    }
}
