package com.mivovo.mivovo.hearts;

import android.os.Bundle;

/**
 * Event about a change of heart preference.
 */
public class HeartsEvent {
  /**
   * Key for the product id in args.
   */
  public static final String PRODUCT_ID = "product_id";

  /** Bundle of arguments for the event **/
  public final Bundle args;

  /**
   * Starts with an empty bundle, so args is not null here.
   */
  public HeartsEvent() {
    this(new Bundle());
  }

  public HeartsEvent(Bundle args) {
    this.args = args;
  }
}
