package com.dorrinia.core.client;

import java.util.EventListener;

/**
 * Callback for a received response, giving its message ID and content as text.
 */
public interface ResponseHandler extends EventListener {
    public void onResponseRecieved(Object cliManInstance, int msgID, String responseContent, Object sessionData);
}
