package com.selvitro.talkitloud.PermissionsProj;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selvitro.talkitloud.R;

import java.util.ArrayList;

/**
 * A page of the permission wizard: what it is for, and a button that asks for what the page
 * needs (permissions, or a system screen), then reports the page finished.
 */
public abstract class WizardPage extends Fragment {
    public static final int REQUEST_PERMISSIONS = 7101;

    /** The text of the page. */
    protected abstract int Explanation();

    /** The runtime permissions the page asks for (none for a system screen). */
    protected String[] Permissions() {
        return new String[0];
    }

    /** Opens the page's system screen, if it has one. */
    protected void OpenSystemScreen() {
    }

    /** Opens a system settings screen about this app; a device without it skips it. */
    protected void OpenSettings(String action) {
        try {
            startActivity(new Intent(action, Uri.parse("package:" + requireContext().getPackageName())));
        } catch (Exception e) {
            // no such screen on this device: the page is done all the same
        }
    }

    /** Tells the wizard that the page is done. */
    protected abstract void Finished();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.wizard_page, container, false);
        ((TextView) page.findViewById(R.id.wizard_text)).setText(Explanation());
        Button next = page.findViewById(R.id.wizard_next);
        next.setOnClickListener(v -> Ask());
        return page;
    }

    /** Asks for the missing permissions; with none missing the page is done. */
    public void Ask() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : Permissions()) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            OpenSystemScreen();
            Finished();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /** Whatever the answer, the wizard goes on: each screen asks again when it needs it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) Finished();
    }
}
