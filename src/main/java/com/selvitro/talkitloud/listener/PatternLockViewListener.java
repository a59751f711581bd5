package com.selvitro.talkitloud.listener;

/**
 * Marker interface with no methods; implementers take on no contract.
 */
public interface PatternLockViewListener {
}
