/*
 * Handles the buttons of the confirmation and explanation dialogs opened from the special settings
 * screen, with classId choosing what a press does. Cancel buttons only show a toast. Import
 * buttons call LazyKt__LazyKt or start FileUtilInternalFolderIntentService. The .nomedia buttons
 * lead to a second explanation dialog and from there into the system folder picker, whose result
 * returns to the owning fragment. Every branch goes through owner, so a button must be pressed
 * while that fragment is still attached.
 */
package com.selvitro.talkitloud.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.selvitro.talkitloud.IntentService.FileUtilInternalFolderIntentService;
import com.selvitro.talkitloud.R;

import java.io.File;

import kotlin.LazyKt__LazyKt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the action. 0, 4, 6, 8 and any unlisted value (11 is used) cancel. 1 and 10 show the
     * Pictures and Movies explanations. 2 and 3 open the folder picker. 5 and 9 import, and 7
     * starts the internal-folder service.
     */
    public final int classId;
    /**
     * Fragment whose mContext, activity and ToastMe are used. The picker result also returns to
     * it, because the picker is started through it.
     */
    public final SpecialPreferencesFragment owner;

    public DialogClickListener(SpecialPreferencesFragment owner, int classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (classId) {
            case 0:
                Toast.makeText(owner.mContext, "Import was canceled", Toast.LENGTH_LONG).show();
                return;
            case 1:
                // Reached after a direct delete of Pictures/KREAD/.nomedia failed. If the file is
                // still there, an explanation layout is shown whose button continues with id 3.
                // Otherwise only a toast is shown and the flow ends.
                if (new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "KREAD" + File.separator + ".nomedia").exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
                    builder.setView(LayoutInflater.from(owner.getContext()).inflate(R.layout.selectexnomediaexplainedimages, null));
                    builder.setPositiveButton("Understood", new DialogClickListener(owner, 3));
                    builder.show();
                    return;
                }
                owner.ToastMe("There is NoMedia");
                return;
            case 2: {
                // The picker opens at the KREAD folder, with persistable read and write URI grants,
                // matching what onActivityResult takes.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + "KREAD");
                // getUriForFile uses the authority "<package>.fileprovider", so that provider's
                // configured paths must cover this folder or the call throws
                // IllegalArgumentException.
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, FileProvider.getUriForFile(owner.mContext, owner.mContext.getPackageName() + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    // Request code 442 selects the Movies branch of the fragment's
                    // onActivityResult. Starting the picker through the fragment rather than the
                    // activity makes the result come back to that fragment.
                    owner.startActivityForResult(intent, 442);
                    return;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
            }
            // Same picker as case 2 but opening at Pictures/KREAD. Request code 3442 makes
            // onActivityResult treat the chosen tree as the Pictures folder when it rescans.
            case 3: {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "KREAD");
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, FileProvider.getUriForFile(owner.mContext, owner.mContext.getPackageName() + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    owner.startActivityForResult(intent, 3442);
                    return;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
            }
            case 4:
                Toast.makeText(owner.mContext, "Import was canceled", Toast.LENGTH_LONG).show();
                return;
            case 5:
                // Positive button of the "Import old files" dialog. The copy is left to
                // LazyKt__LazyKt with the owner's context.
                LazyKt__LazyKt.CopyDirectoryToMediaStoreUsingIntentService(owner.mContext);
                return;
            case 6:
                Toast.makeText(owner.mContext, "Import was canceled", Toast.LENGTH_LONG).show();
                return;
            case 7: {
                Context context = owner.mContext;
                // No extras are put on the intent, so the service gets no folder or options from
                // this call.
                context.startService(new Intent(context, FileUtilInternalFolderIntentService.class));
                return;
            }
            case 8:
                Toast.makeText(owner.mContext, "Import was canceled", Toast.LENGTH_LONG).show();
                return;
            case 9:
                // Positive button of the Android 11 import dialog, which the fragment shows only
                // once the needed storage or media permissions are held. It runs the same copy as
                // case 5.
                LazyKt__LazyKt.CopyDirectoryToMediaStoreUsingIntentService(owner.mContext);
                return;
            case 10:
                // Movies counterpart of case 1: reached after a direct delete of
                // Movies/KREAD/.nomedia failed, and its button continues with id 2.
                if (new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + "KREAD" + File.separator + ".nomedia").exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
                    builder.setView(LayoutInflater.from(owner.getContext()).inflate(R.layout.selectexnomediaexplained, null));
                    builder.setPositiveButton("Understood", new DialogClickListener(owner, 2));
                    builder.show();
                    return;
                }
                owner.ToastMe("There is NoMedia");
                return;
            default:
                // Covers id 11, the Cancel button of the Pictures .nomedia dialog, as well as any
                // id not listed above.
                Toast.makeText(owner.mContext, "Import was canceled", Toast.LENGTH_LONG).show();
                return;
        }
    }
}
