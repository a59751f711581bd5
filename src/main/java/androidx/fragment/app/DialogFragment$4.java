package androidx.fragment.app;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.PermissionActivity;

/**
 * The permission wizard's step listener (fragment 1.2.5 ships no class of this name): a finished
 * page moves the pager to the next one; after the sixth the wizard closes, and a first-run wizard
 * (INIT) is not shown again.
 */
public final class DialogFragment$4 {
    public static final String KEY_WIZARD_DONE = "PermissionWizardDone";
    public final PermissionActivity activity;

    public DialogFragment$4(PermissionActivity activity) {
        this.activity = activity;
    }

    /** step: the number of the page that finished, 1 to 6. */
    public void onPagerAdapterFragmentListener(int step) {
        // step is 1-based and pager items are 0-based, so setCurrentItem(step) shows the next
        // page. For example, step 1 shows item 1, the second page.
        if (step < activity.vpPager.getAdapter().getCount()) {
            activity.vpPager.setCurrentItem(step);
            return;
        }
        if (activity.IsInit) {
            // Only a first-run wizard records completion; a wizard opened later closes without
            // changing it.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(KEY_WIZARD_DONE, true).apply();
        }
        activity.finish();
    }
}
