package androidx.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;
import android.view.PointerIcon;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.selvitro.shadercam.fragments.VideoFragment;
import com.selvitro.shadercam.gl.VideoRenderer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.Settings.AdvancedPreferencesFragment;
import com.selvitro.talkitloud.Settings.RepeatPreferencesFragment;
import com.selvitro.talkitloud.SpaceProj.SpacePhotoActivity;
import com.selvitro.talkitloud.utils.Utils;

import java.util.ArrayList;

/**
 * Replaces androidx.core's class of this name at run time, so it keeps that role: a mouse pointer
 * icon (getSystemIcon, create, load, getPointerIcon), which Material's navigation items ask for.
 * The app also uses it as the builder of a billing product-details query (setProductList), and
 * as a settings button's click listener (the classId of the second constructor), as the
 * filter camera's renderer listener (classId 24), and as the photo pager's link to its viewer.
 */
public final class PointerIconCompat implements Preference.OnPreferenceClickListener, VideoRenderer.OnRendererReadyListener {
    /**
     * getSystemIcon hands the style to PointerIcon unchanged, so these values must stay equal to
     * PointerIcon's own types.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_ARROW = 1000;
    public static final int TYPE_CONTEXT_MENU = 1001;
    public static final int TYPE_HAND = 1002;
    public static final int TYPE_HELP = 1003;
    public static final int TYPE_WAIT = 1004;
    public static final int TYPE_CELL = 1006;
    public static final int TYPE_CROSSHAIR = 1007;
    public static final int TYPE_TEXT = 1008;
    public static final int TYPE_VERTICAL_TEXT = 1009;
    public static final int TYPE_ALIAS = 1010;
    public static final int TYPE_COPY = 1011;
    public static final int TYPE_NO_DROP = 1012;
    public static final int TYPE_ALL_SCROLL = 1013;
    public static final int TYPE_HORIZONTAL_DOUBLE_ARROW = 1014;
    public static final int TYPE_VERTICAL_DOUBLE_ARROW = 1015;
    public static final int TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW = 1016;
    public static final int TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW = 1017;
    public static final int TYPE_ZOOM_IN = 1018;
    public static final int TYPE_ZOOM_OUT = 1019;
    public static final int TYPE_GRAB = 1020;
    public static final int TYPE_GRABBING = 1021;
    public static final int TYPE_DEFAULT = TYPE_ARROW;

    /** The pointer icon, or in the photo viewer's role that viewer. */
    public final Object mPointerIcon;
    /** The products of a details query (billing builder role). */
    public final ArrayList<Object> productList = new ArrayList<>();

    /** The settings screen that owns the button, and which button it is (26: file extension, 28: endless recording). */
    private final Object owner;
    /**
     * -1 in the pointer, viewer and billing roles, so none of the listener branches below ever
     * runs for them.
     */
    private final int classId;

    private PointerIconCompat(Object pointerIcon) {
        mPointerIcon = pointerIcon;
        owner = null;
        classId = -1;
    }

    /**
     * classId 26 or 28 with a settings screen as owner, or 24 with the camera's VideoFragment. The
     * owner's type must match, or the casts below fail.
     */
    public PointerIconCompat(Object owner, int classId) {
        mPointerIcon = null;
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (classId == 26) {
            // The file extension of new videos, asked for in a dialog; OK saves it
            // (Utils.DialogButtonListener kind 1).
            AdvancedPreferencesFragment screen = (AdvancedPreferencesFragment) owner;
            EditText extension = new EditText(screen.requireContext());
            extension.setSingleLine(true);
            // The field is prefilled with the saved extension, or mp4 when none is saved.
            extension.setText(screen.mSharedPreferences.getString("txtextention", "mp4"));
            new MaterialAlertDialogBuilder(screen.requireContext(), R.style.dialogExtraTheme3)
                    .setTitle(R.string.pref_extension)
                    .setView(extension)
                    .setPositiveButton(android.R.string.ok, new Utils.DialogButtonListener(screen, extension, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // true tells the preference that the click is handled.
            return true;
        }
        if (classId == 28) {
            // Endless recording: files split by time, no maximum time, the oldest deleted when space runs out.
            // The switches save their state, and the screen's listener updates the summaries.
            RepeatPreferencesFragment screen = (RepeatPreferencesFragment) owner;
            ((TwoStatePreference) screen.findPreference("chkSplitTimeOptions")).setChecked(true);
            ((TwoStatePreference) screen.findPreference("chkMaxTimeOptions")).setChecked(false);
            ((TwoStatePreference) screen.findPreference("chkDeleteOldestFile")).setChecked(true);
            return true;
        }
        // false for every other classId, so the preference goes on with its own click handling.
        return false;
    }

    /**
     * classId 24: the renderer has a new texture. The camera is opened, or its preview is moved
     * onto that texture.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onRendererReady() {
        // The other roles ignore renderer events.
        if (classId != 24) return;
        VideoFragment camera = (VideoFragment) owner;
        camera.mPreviewTexture = -1;
        // The camera is already open, so only the preview moves onto the new texture instead of
        // the camera opening again.
        if (camera.mCameraDevice != null) {
            camera.StartPreview();
            return;
        }
        try {
            // The camera id is read at each opening; "0" is used when none is chosen.
            camera.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(camera.mContext);
            camera.mContext.getSystemService(CameraManager.class).openCamera(
                    camera.mSharedPreferences.getString("listprefCamera", "0"), camera.mStateCallback, camera.mBackgroundHandler);
        } catch (Exception e) {
            // A failure, including a SecurityException when camera permission is missing, is only
            // logged; the camera stays closed and nothing retries.
            Log.e("talkitloudTAG", "VideoFragment::open::" + e);
        }
    }

    /** classId 24: the renderer's texture is gone, and the camera with it. */
    @Override
    public void onRendererFinished() {
        if (classId == 24) ((VideoFragment) owner).CloseCamera();
    }

    /** The photo pager's link to its viewer (mPointerIcon): its messages and its reload. */
    public PointerIconCompat(SpacePhotoActivity photoViewer) {
        // The cast selects the private constructor; without it this call would name this
        // constructor itself.
        this((Object) photoViewer);
    }

    public void SendToast(String text) {
        // Valid only in the viewer role, where mPointerIcon is the activity and so a Context.
        Toast.makeText((Context) mPointerIcon, text, Toast.LENGTH_LONG).show();
    }

    /** The billing product-details query builder. */
    public PointerIconCompat(PointerIconCompat$$ExternalSynthetic$IA0 unused) {
        // The cast picks the one-argument private constructor, which a bare null would not single
        // out.
        this((Object) null);
    }

    /**
     * Replaces the list rather than adding to it. The elements are copied, so later changes to the
     * caller's list don't reach the query.
     */
    public PointerIconCompat setProductList(ArrayList products) {
        productList.clear();
        productList.addAll(products);
        return this;
    }

    public Object getPointerIcon() {
        // null below API 24 and in every role but the pointer one.
        return mPointerIcon;
    }

    public static PointerIconCompat getSystemIcon(Context context, int style) {
        // PointerIcon exists only from API 24. Older systems get a holder whose icon is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return new PointerIconCompat(PointerIcon.getSystemIcon(context, style));
        return new PointerIconCompat((Object) null);
    }

    public static PointerIconCompat create(Bitmap bitmap, float hotSpotX, float hotSpotY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return new PointerIconCompat(PointerIcon.create(bitmap, hotSpotX, hotSpotY));
        return new PointerIconCompat((Object) null);
    }

    public static PointerIconCompat load(Resources resources, int resourceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return new PointerIconCompat(PointerIcon.load(resources, resourceId));
        return new PointerIconCompat((Object) null);
    }
}
