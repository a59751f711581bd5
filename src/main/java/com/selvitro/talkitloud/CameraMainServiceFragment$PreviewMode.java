/*
 * Lists four preview modes as enum constants: Motion, Record, Image and Audio.
 */
package com.selvitro.talkitloud;

public enum CameraMainServiceFragment$PreviewMode {
    Motion,
    Record,
    Image,
    Audio
}
