/*
 * Collects one analytics event: an action name, an optional page name, ordered attributes, an
 * optional Tune event and merged Adobe context. The with-methods return the same instance for
 * chaining, and getReportType chooses state or action reporting from what was set.
 */
package com.mivovo.mivovo.analytics;

import com.tune.TuneEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class to create mappings of data to be sent to the analytics services.
 */
public class SBAnalyticsEvent {

    public static final int TRACK_STATE  = 0;
    public static final int TRACK_ACTION = 1;

    private String _eventName = null;
    private String _pageName = null;
    /**
     * Keeps insertion order; putting an existing key again replaces its value but keeps its
     * position.
     */
    private Map<String,Object> _attributes = new LinkedHashMap<>();
    private TuneEvent _tuneEvent = null;
    boolean _hasAdobeContext = false;

    public SBAnalyticsEvent(SBAnalytics.Action eventName) {
        _eventName = eventName.getValue();
    }

    public SBAnalyticsEvent(SBAnalytics.Action eventName, SBAnalytics.Page pageName) {
        this(eventName, pageName.getValue());
    }

    public SBAnalyticsEvent(SBAnalytics.Action eventName, String pageName) {
        this(eventName);
        _pageName = pageName;
    }

    /**
     * Null names or values are skipped rather than stored.
     */
    public SBAnalyticsEvent withKeyValue(SBAnalytics.Attribute name, Object value) {
        if (value != null && name != null) {
            _attributes.put(name.getValue(), value);
        }
        return this;
    }

    public SBAnalyticsEvent withKeyValue(String name, Object value) {
        if (value != null && name != null) {
            _attributes.put(name, value);
        }
        return this;
    }

    public SBAnalyticsEvent withTuneEvent(TuneEvent evt) {
        if(evt != null)
            this.setTuneEvent(evt);
        return this;
    }

    /**
     * Context entries overwrite attributes with the same key, and the flag forces TRACK_ACTION.
     */
    public SBAnalyticsEvent withAdobeContext(Map<String,Object> context) {
        if(context != null) {
            _attributes.putAll(context);
            this._hasAdobeContext = true;
        }
        return this;
    }


    /**
     * An event built with Page.N_Cart and no context is TRACK_STATE; the same event after
     * withAdobeContext becomes TRACK_ACTION.
     */
    public int getReportType() {
        return (!this.hasAdobeContext() && this.hasPageName()) ? TRACK_STATE : TRACK_ACTION;
    }

    public TuneEvent getTuneEvent() {
        return _tuneEvent;
    }

    public boolean hasAdobeContext() {
        return this._hasAdobeContext;
    }

    public void setTuneEvent(TuneEvent evt) {
        _tuneEvent = evt;
    }

    public boolean hasPageName() {
        return _pageName != null;
    }

    public String getPageName() {
        return _pageName;
    }

    public String getEventName() {
        return _eventName;
    }

    /**
     * Returns the live map, so caller changes alter the event.
     */
    public Map<String,Object> getAttributesWithoutPageName() {
        return _attributes;
    }


    /**
     * The HashMap copy does not keep insertion order; "page_name" is added even when the page name
     * is null.
     */
    public Map<String,Object> getAttributesWithPageName() {
        Map<String,Object> withPageName = new HashMap<>(_attributes);
        withPageName.put("page_name", _pageName);
        return withPageName;
    }
}
