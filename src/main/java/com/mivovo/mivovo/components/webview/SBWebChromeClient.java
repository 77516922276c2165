/*
 * Forwards each page console message to the Android log at info level, whatever its original
 * level, formatted with the US locale as level, source, line and text.
 */
package com.mivovo.mivovo.components.webview;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import java.util.Locale;

public class SBWebChromeClient extends WebChromeClient {
    private final String TAG = SBWebChromeClient.class.getSimpleName();

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = String.format(Locale.US, "[%s] %s, line %d: %s",
            consoleMessage.messageLevel(),
            consoleMessage.sourceId(),
            consoleMessage.lineNumber(),
            consoleMessage.message());

        Log.i(TAG, message);

        // Returning true marks the message as handled.
        return true;
    }

}
