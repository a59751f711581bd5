/*
 * Handles a dialog button click whose outcome is fixed by classId: 0 only shows an "Extended
 * canceled" toast, and any other value turns extended mode on. It gets the fragment from
 * operation.mOperationFuture and the filter adapter from operation.mOperationState. Turning the
 * mode on persists AllowExtended, appends the same six dual entries that onViewCreated builds, and
 * removes the "Allow Extended" entry if present. It then flips allowExtended and sets the adapter
 * again so the list shows the changes.
 */
package com.selvitro.talkitloud;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.work.impl.OperationImpl;

import com.selvitro.talkitloud.Editor.videoeditor_arrayadapter;
import com.selvitro.talkitloud.filterOES.videoeditor_opengl_item;

public final class ExtendedDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; it picks the cancel branch (0) or the enable branch (anything else).
     */
    private final int classId;
    /**
     * Both casts in onClick rely on this holding a CameraFilterFragment and a
     * videoeditor_arrayadapter.
     */
    private final OperationImpl operation;

    public ExtendedDialogClickListener(OperationImpl operation, int classId) {
        this.classId = classId;
        this.operation = operation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (classId) {
            case 0:
                Toast.makeText((((CameraFilterFragment) operation.mOperationFuture).mContext), "Extended canceled", Toast.LENGTH_LONG).show();
                break;
            // Every classId other than 0 lands here, so any non-zero value means "enable".
            default:
                ((CameraFilterFragment) operation.mOperationFuture).mSharedPreferences.edit().putBoolean("AllowExtended", true).commit();

                ((CameraFilterFragment) operation.mOperationFuture).itemDual = new videoeditor_opengl_item("Dual", 8);
                ((CameraFilterFragment) operation.mOperationFuture).itemList.add(((CameraFilterFragment) operation.mOperationFuture).itemDual);

                ((CameraFilterFragment) operation.mOperationFuture).itemDualMagic = new videoeditor_opengl_item("Dual\nMagic", 9);
                ((CameraFilterFragment) operation.mOperationFuture).itemList.add(((CameraFilterFragment) operation.mOperationFuture).itemDualMagic);

                ((CameraFilterFragment) operation.mOperationFuture).itemDualRemoveBack = new videoeditor_opengl_item("Dual\nRemove\nBack", 19);
                ((CameraFilterFragment) operation.mOperationFuture).itemList.add(((CameraFilterFragment) operation.mOperationFuture).itemDualRemoveBack);

                ((CameraFilterFragment) operation.mOperationFuture).itemDualWide = new videoeditor_opengl_item("Dual\nWide", 11);
                ((CameraFilterFragment) operation.mOperationFuture).itemList.add(((CameraFilterFragment) operation.mOperationFuture).itemDualWide);

                ((CameraFilterFragment) operation.mOperationFuture).itemDualProp = new videoeditor_opengl_item("Dual\nProp", 15);
                ((CameraFilterFragment) operation.mOperationFuture).itemList.add(((CameraFilterFragment) operation.mOperationFuture).itemDualProp);

                ((CameraFilterFragment) operation.mOperationFuture).itemDualDisableExtended = new videoeditor_opengl_item("Disable\nExtended", 26);
                ((CameraFilterFragment) operation.mOperationFuture).itemList.add(((CameraFilterFragment) operation.mOperationFuture).itemDualDisableExtended);

                // It is null when the fragment started with extended mode allowed, since only the
                // dual entries were built then.
                if (((CameraFilterFragment) operation.mOperationFuture).itemDualExtended != null) {
                    ((CameraFilterFragment) operation.mOperationFuture).itemList.remove(((CameraFilterFragment) operation.mOperationFuture).itemDualExtended);
                }

                ((CameraFilterFragment) operation.mOperationFuture).allowExtended = !((CameraFilterFragment) operation.mOperationFuture).allowExtended;
                ((CameraFilterFragment) operation.mOperationFuture).recyclerView.setAdapter((videoeditor_arrayadapter) operation.mOperationState);
        }
    }
}
