package com.selvitro.talkitloud.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.Settings.AdvancedPreferencesFragment;
import com.selvitro.talkitloud.SpaceProj.SpacePhotoGalleryAdapter;
import com.selvitro.talkitloud.SpaceProj.SpaceVideoGalleryAdapter;

/**
 * Holds shared listeners only; the private constructor keeps it from being instantiated.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * For a CompoundButton that needs a listener but whose change should run nothing.
     */
    public static final class NoActionCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        public NoActionCheckedChangeListener() {
        }

        /**
         * Intentionally empty: toggling the button runs no action, so registering this listener has no
         * effect on state.
         */
        public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        }
    }

    public static final class DialogButtonListener implements DialogInterface.OnClickListener {
        // Selects the action: 0 start activity, 1 save extension, 2 photo deletion canceled, other video deletion canceled
        public final int kind;
        public final Object context;
        public final Object target;

        /**
         * Kind 0: context must be a Context and target the Intent to launch when the button is
         * pressed.
         */
        public DialogButtonListener(Context context, Intent intent) {
            // The three-argument constructor can also give kind 0, with the same Context and
            // Intent roles.
            this.kind = 0;
            this.context = context;
            this.target = intent;
        }

        /**
         * Here the callback becomes the context field; its runtime type must match the kind, an
         * EditText for 1 and an Activity for 2 and above.
         */
        public DialogButtonListener(Object target, KeyEvent.Callback callback, int kind) {
            this.kind = kind;
            this.target = target;
            this.context = callback;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            Object target = this.target;
            Object context = this.context;
            switch (this.kind) {
                case 0:
                    // A failed launch, such as no activity resolving the intent, is logged instead of
                    // crashing the dialog click.
                    try {
                        ((Context) context).startActivity((Intent) target);
                    } catch (Exception e) {
                        // Only the exception's text is logged, not its stack trace.
                        Log.e("talkitloudTAG", e.toString());
                    }
                    return;
                case 1: {
                    // The extension is saved with commit, so the write finishes synchronously before
                    // onClick returns.
                    dialogInterface.dismiss();
                    String extension = ((EditText) context).getText().toString();
                    ((AdvancedPreferencesFragment) target).mSharedPreferences.edit().putString("txtextention", extension).commit();
                    return;
                }
                case 2:
                    // The snack is sent before the dismiss, so it appears even when the dismiss is
                    // skipped or fails.
                    SpacePhotoGalleryAdapter.SendSnack((SpacePhotoGalleryAdapter) target,
                            ((Context) context).getResources().getString(R.string.deletion_canceled));
                    try {
                        // Dismissing a dialog that is not showing or whose activity is finishing can
                        // throw, so both are checked and any exception is logged.
                        if ((Context) context != null && dialogInterface != null && ((Dialog) dialogInterface).isShowing()
                                && !((Activity) (Context) context).isFinishing()) {
                            dialogInterface.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("talkitloudTAG", e.toString());
                    }
                    return;
                // Any kind other than 0, 1 or 2 treats target as a video adapter, so callers must pass
                // one.
                default: {
                    SpaceVideoGalleryAdapter adapter = (SpaceVideoGalleryAdapter) target;
                    // The same as kind 2, but for a video adapter and with a toast instead of a
                    // snack.
                    SpaceVideoGalleryAdapter.showToast(adapter,
                            ((Context) context).getResources().getString(R.string.deletion_canceled));
                    try {
                        if ((Context) context != null && dialogInterface != null && ((Dialog) dialogInterface).isShowing()
                                && !((Activity) (Context) context).isFinishing()) {
                            dialogInterface.dismiss();
                        }
                    } catch (Exception e) {
                        // This log uses the adapter's TAG, not the shared tag.
                        Log.e(adapter.TAG, e.toString());
                    }
                    return;
                }
            }
        }
    }
}
