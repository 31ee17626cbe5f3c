/*
 * Callback that receives a fetched response as a string.
 */
package com.dravotix.android.spruce.mock;

public interface MockHandlerSucceedListener {
    public void responseFetched(String responseString);
}
