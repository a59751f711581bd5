package com.selvitro.talkitloud;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.listener.PatternLockViewListener;
import com.selvitro.talkitloud.utils.PatternLockUtils;

import java.util.ArrayList;

/**
 * The pattern lock. With the action Create a pattern is drawn, then drawn again to confirm, and
 * kept; otherwise the drawn pattern must be the kept one. RESULT_OK once done; a wrong or
 * too short pattern is refused and drawn again.
 */
public class ptLockValidateActivity extends Activity implements PatternLockViewListener {
    public static final String ACTION_CREATE = "com.selvitro.talkitloud.action.Create";
    public static final String KEY_PATTERN = "pattern_lock";
    public PtLockView ptLockView;
    public TextView txtMessage;
    public boolean creating;
    /** The first drawing of a new pattern, waiting for its confirmation. */
    public String firstDrawing;
    public SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_lock);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Any other action, or no action, means checking against the kept pattern.
        creating = ACTION_CREATE.equals(getIntent().getAction());
        ptLockView = findViewById(R.id.ptLockView);
        txtMessage = findViewById(R.id.txtPtLock);
        ptLockView.addPatternLockListener(this);
        txtMessage.setText(creating ? R.string.ptlock_draw_new : R.string.ptlock_draw);
    }

    @Override
    public void onComplete(ArrayList<PtLockView.Dot> pattern) {
        String drawn = PatternLockUtils.patternToString(ptLockView, pattern);
        // The grid is cleared before the result is judged, so every outcome leaves it empty for
        // the next try.
        ptLockView.clearPattern();
        // Fewer than four dots is refused in both modes and keeps a first drawing that is waiting
        // for confirmation.
        if (pattern.size() < 4) {
            txtMessage.setText(R.string.ptlock_too_short);
        } else if (!creating) {
            // With no kept pattern, getString returns null, so no drawing matches.
            if (drawn.equals(mSharedPreferences.getString(KEY_PATTERN, null))) {
                setResult(RESULT_OK);
                finish();
            } else {
                txtMessage.setText(R.string.ptlock_wrong);
            }
        } else if (firstDrawing == null) {
            firstDrawing = drawn;
            txtMessage.setText(R.string.ptlock_confirm);
        } else if (firstDrawing.equals(drawn)) {
            // commit writes synchronously, so the pattern is stored before RESULT_OK is set.
            mSharedPreferences.edit().putString(KEY_PATTERN, drawn).commit();
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch drops the first drawing, so the user starts over from a new first
            // drawing.
            firstDrawing = null;
            txtMessage.setText(R.string.ptlock_differ);
        }
    }
}
