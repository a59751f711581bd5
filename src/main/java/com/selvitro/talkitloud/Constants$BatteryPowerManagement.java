package com.selvitro.talkitloud;

/**
 * Battery saving levels.
 */
public enum Constants$BatteryPowerManagement {
        None,
        Minimal,
        Normal,
        Strict
    }
