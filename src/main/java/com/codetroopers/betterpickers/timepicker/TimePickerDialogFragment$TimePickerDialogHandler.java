package com.codetroopers.betterpickers.timepicker;

/**
 * The callback of betterpickers' time picker, which ClockFragment implements. The library itself
 * needs the old support library, so only this callback is kept, at the name the code uses.
 */
public interface TimePickerDialogFragment$TimePickerDialogHandler {
    /**
     * Implementers get back the picker's reference with the chosen hour and minute.
     */
    void onDialogTimeSet(int reference, int hourOfDay, int minute);
}
