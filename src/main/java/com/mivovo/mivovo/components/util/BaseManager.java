package com.mivovo.mivovo.components.util;

import com.mivovo.mivovo.SBApplicationContext;

/**
 * Base of the app-wide managers. Each manager subscribes itself to the event bus when built, so
 * its own onEvent methods and the lifecycle hooks below receive their events.
 */
public abstract class BaseManager {

    public enum LifeCycleEvent {
        ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_LOW_MEMORY
    }

    protected final SBApplicationContext context;

    public BaseManager(SBApplicationContext context) {
        this.context = context;
        if (!context.getEventBus().isRegistered(this)) {
            context.getEventBus().register(this);
        }
    }

    /**
     * Hands each lifecycle event posted by ApplicationLifecycleListener to its hook.
     */
    public void onEvent(LifeCycleEvent event) {
        switch (event) {
            case ON_START:
                onStart();
                break;
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_STOP:
                onStop();
                break;
            case ON_LOW_MEMORY:
                onLowMemory();
                break;
        }
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onLowMemory() {
    }
}
