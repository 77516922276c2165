/*
 * Stand-in for a New Relic agent marker annotation (see com/newrelic/agent/android/NewRelic.java).
 */
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
