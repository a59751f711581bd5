package androidx.work.impl;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvitro.talkitloud.CameraFilterFragment;
import com.selvitro.talkitloud.ExtendedDialogClickListener;
import com.selvitro.talkitloud.R;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_arrayadapter$OnClickListener;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_item;

/**
 * The app's two-value holder. With one argument it builds a billing query's product
 * (mOperationState the product id, mOperationFuture its type). With classId 8 it is the filter
 * camera's filter-list handler (mOperationFuture the CameraFilterFragment, mOperationState its
 * adapter): a tap picks the filter, "Extended" (26) asks before showing the dual filters, "Dual
 * Prop" (15) shows the props list.
 */
public final class OperationImpl implements videoeditor_opengl_arrayadapter$OnClickListener {
    public static final int FILTER_EXTENDED = 26;
    public static final int FILTER_DUAL_PROP = 15;
    public Object mOperationFuture;
    public Object mOperationState;
    public final int classId;

    /**
     * The argument is ignored. Both values stay null until the caller sets them, and they must be
     * Strings before build.
     */
    public OperationImpl(Object unused) {
        this.classId = 0;
    }

    public OperationImpl(CameraFilterFragment fragment, Object adapter, int classId) {
        this.mOperationFuture = fragment;
        this.mOperationState = adapter;
        this.classId = classId;
    }

    /** The billing product that this holder describes. */
    public QueryProductDetailsParams.Product build() {
        // The product id comes first, then its type.
        return new QueryProductDetailsParams.Product((String) mOperationState, (String) mOperationFuture);
    }

    @Override
    public void onItemClick(videoeditor_opengl_item item) {
        CameraFilterFragment fragment = (CameraFilterFragment) mOperationFuture;
        // This entry toggles and never becomes the selected filter. When Extended is on, a tap
        // turns it off without asking. When it is off, the dialog asks first.
        if (item.mFilter == FILTER_EXTENDED) {
            if (fragment.allowExtended) {
                // "Disable Extended": back to the plain list on the next opening
                fragment.mSharedPreferences.edit().putBoolean("AllowExtended", false).commit();
                fragment.allowExtended = false;
                return;
            }
            new MaterialAlertDialogBuilder(fragment.requireActivity(), R.style.dialogExtraTheme3)
                    .setTitle("Extended filters")
                    .setMessage("The dual filters use two cameras at once and need more power.")
                    .setPositiveButton("OK", new ExtendedDialogClickListener(this, 1))
                    .setNegativeButton("Cancel", new ExtendedDialogClickListener(this, 0))
                    .show();
            return;
        }
        // The choice is kept in memory and saved before the props list or shader update that
        // depends on it.
        fragment.selectedFilterType = item.mFilter;
        fragment.mSharedPreferences.edit().putInt("selectedFilterType", item.mFilter).commit();
        if (item.mFilter == FILTER_DUAL_PROP) CameraFilterFragment.ShowPropsList(fragment);
        // The new shader goes to the service only while it is bound and mShouldUnbind is set.
        // Otherwise it is left for later.
        if (fragment.mBoundService != null && fragment.mShouldUnbind.get()) {
            fragment.mBoundService.SetShaderAndVertexCode(true);
        }
    }
}
