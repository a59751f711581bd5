/*
 * Empty callback interface, so implementers provide no methods.
 */
package com.selvitro.talkitloud.photoview;

public interface OnSingleFlingListener {


}
