package com.selvitro.talkitloud;

/**
 * Ad mode values.
 */
public enum Constants$AdsStatus {
        Test,
        Real,
        AdsFree,
        FirstTime
    }
