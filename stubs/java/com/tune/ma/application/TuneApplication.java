/*
 * Stand-in for the Tune SDK's Application base class (see com/tune/Tune.java): a plain Application.
 */
package com.tune.ma.application;

import android.app.Application;

public class TuneApplication extends Application {
}
