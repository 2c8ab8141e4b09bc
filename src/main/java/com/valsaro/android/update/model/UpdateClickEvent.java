/*
 * Pairs an UpdateResponse with an int state in final fields, set once by the constructor and
 * returned unchanged by the getters.
 */
package com.valsaro.android.update.model;

public class UpdateClickEvent {

    public final UpdateResponse mResponse;
    public final int mState; // update state

    public UpdateClickEvent(UpdateResponse response, int state) {
        mResponse = response;
        mState = state;
    }

    public UpdateResponse getResponse() {
        return mResponse;
    }

    public int getState() {
        return mState;
    }
}
