package com.mivovo.mivovo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mivovo.mivovo.components.util.BaseManager;

/**
 * Simple, lightweight class for posting event bus messages when activities begin and
 * end (main activity only), and for posting a low memory message when the device
 * reports a trim memory level of TRIM_MEMORY_RUNNING_LOW or higher.
 *
 * Highly useful for triggering the cleanup of big datasets, and avoiding the nasty
 * out-of-memory exception.
 */
public class ApplicationLifecycleListener
    implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private final Activity _mainActivity;
    private final SBApplicationContext _ctx;

    public ApplicationLifecycleListener(SBApplicationContext ctx, Activity mainActivity) {
        _ctx = ctx;
        _mainActivity = mainActivity;
    }

    /**
     * Only callbacks for the exact activity instance given at construction are forwarded. The
     * check compares references, so a new instance of the same activity class does not match.
     */
    private final void post(Activity activity, BaseManager.LifeCycleEvent event) {
        if (activity == _mainActivity)
            _ctx.getEventBus().post(event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityStarted(Activity activity) {
        post(activity, BaseManager.LifeCycleEvent.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        post(activity, BaseManager.LifeCycleEvent.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        post(activity, BaseManager.LifeCycleEvent.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        post(activity, BaseManager.LifeCycleEvent.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onTrimMemory(int level) {
        // Trim levels rise with pressure, so this catches RUNNING_LOW, RUNNING_CRITICAL and all
        // the background levels, but not RUNNING_MODERATE. Unlike the lifecycle events, this is
        // posted whichever activity is showing.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            _ctx.getEventBus().post(BaseManager.LifeCycleEvent.ON_LOW_MEMORY);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) { }

    @Override
    public void onLowMemory() { }


}
