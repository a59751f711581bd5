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
    public final PermissionActivity this$0;

    public DialogFragment$4(PermissionActivity activity) {
        this.this$0 = activity;
    }

    /** step: the number of the page that finished, 1 to 6. */
    public void onPagerAdapterFragmentListener(int step) {
        if (step < this$0.vpPager.getAdapter().getCount()) {
            this$0.vpPager.setCurrentItem(step);
            return;
        }
        if (this$0.IsInit) {
            PreferenceManager.getDefaultSharedPreferences(this$0).edit().putBoolean(KEY_WIZARD_DONE, true).apply();
        }
        this$0.finish();
    }
}
