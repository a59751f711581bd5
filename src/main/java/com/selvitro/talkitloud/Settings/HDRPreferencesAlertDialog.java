/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.selvitro.talkitloud.Settings;

public class HDRPreferencesAlertDialog {
}
