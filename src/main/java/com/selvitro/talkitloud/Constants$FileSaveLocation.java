package com.selvitro.talkitloud;

/**
 * Where saved files are written.
 */
public enum Constants$FileSaveLocation {
        Regular,
        Removable,
        InternalHidden,
        ExternalMediaStore,
        Download
    }
