package com.selvitro.talkitloud;

/**
 * Kinds of files to delete on Drive.
 */
public enum Constants$DriveDeleteFileTypeEnum {
        None,
        Image,
        Video,
        All
    }
