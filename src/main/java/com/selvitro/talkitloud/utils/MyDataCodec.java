/*
 * Holds its own copy of a byte array alongside the long value passed with it.
 */
package com.selvitro.talkitloud.utils;

public final class MyDataCodec {
    public final byte buffer[];
    public final long presentationTimeUs;

    public MyDataCodec(byte[] data, long ptu) {
        // The array is copied, so later changes to the caller's array do not reach buffer.
        buffer = new byte[data.length];
        System.arraycopy(data, 0, buffer, 0, data.length);
        presentationTimeUs = ptu;
    }
}
