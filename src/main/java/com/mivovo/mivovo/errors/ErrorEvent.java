package com.mivovo.mivovo.errors;

import android.os.Bundle;

/**
 * Event to notify the user about an Error.
 */
public class ErrorEvent {
  // Default parameter names
  public static final String ARG_BUTTON_TEXT = "button_text";

  /**
   * ErrorManager shows no dialog for SILENT.
   */
  public enum ErrorType {
    SILENT,
    DIALOG,
    UPGRADE,
    DEFAULT
  }

  public final ErrorType type;
  public final Error error;
  /**
   * Optional. For DIALOG events, ARG_BUTTON_TEXT in it sets the button label.
   */
  public Bundle args = null;
  public ErrorEvent(final ErrorType type) {
    this(type, null);
  }

  public ErrorEvent(final ErrorType type, final Error error) {
    this.type = type;
    this.error = error;
  }

}
