package com.selvitro.talkitloud.Receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Hands the upload queue's results (123 an upload, 124 the folder) to its receiver. */
public class ServiceResultReceiver extends ResultReceiver {
    /** Who gets the results. */
    public interface Receiver {
        default void onReceiveResult(int resultCode, Bundle resultData) {
        }
    }

    public Receiver mReceiver;

    public ServiceResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) mReceiver.onReceiveResult(resultCode, resultData);
    }
}
