package com.dorrinia.core.client;

import java.util.EventListener;

/**
 * Callback for a received response, giving the request, its error code and description, and its
 * result object.
 */
public interface ResponseHandler extends EventListener {
    public void onResponseRecieved(Object sender, int aErrCode, String aErrDesc, Object anObject);
}
