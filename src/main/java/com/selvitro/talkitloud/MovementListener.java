package com.selvitro.talkitloud;

/** Told when the phone itself moves (MovementDetector), with the size of the acceleration. */
public interface MovementListener {
    /**
     * Only the magnitude arrives, so a listener cannot tell the direction.
     */
    void onMovement(float acceleration);
}
