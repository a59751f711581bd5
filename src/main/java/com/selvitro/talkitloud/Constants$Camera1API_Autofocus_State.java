package com.selvitro.talkitloud;

/**
 * Autofocus progress states.
 */
public enum Constants$Camera1API_Autofocus_State {
        None,
        Init,
        Preview,
        Processing
    }
