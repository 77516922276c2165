/*
 * Stand-in for a New Relic agent marker interface (see com/newrelic/agent/android/NewRelic.java).
 */
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
