/*
 * A single View.OnClickListener whose classId selects one of four behaviours and fixes how first
 * and second are cast. Case 0 clears the ClockFragment schedule, case 1 selects a media route, and
 * case 2 forwards a dialog button press. The default branch, which constructor id 3 reaches,
 * handles row taps in InAppSelectorAcitivty. The two-argument constructors fix classId at 3 or 2,
 * while the three-argument one takes it from the caller and stores its arguments swapped.
 */
package com.selvitro.talkitloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.mediarouter.app.MediaRouteDynamicChooserDialog$RecyclerAdapter$RouteViewHolder;
import androidx.mediarouter.media.MediaRouter$RouteInfo;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout;
import com.selvitro.talkitloud.Adapter.InAppSelectorAcitivty;
import com.selvitro.talkitloud.Receivers.AlarmReceiver;
import com.selvitro.talkitloud.Receivers.RestartAlarmsReceiver;
import com.google.android.material.button.MaterialButton;

/**
 * Single click listener shared by several screens; classId selects the behaviour and decides how
 * first and second must be cast.
 */
@SuppressLint("NonConstantResourceId")
public final class ItemClickListener
        implements View.OnClickListener
{

    public final Object second;
    public final Object first;
    /**
     * Not final, so it can be changed after construction to switch behaviour.
     */
    public int classId;

    /**
     * classId 3 falls into the default branch, which treats second as an InAppSelectorAcitivty.
     */
    public ItemClickListener(InAppSelectorAcitivty activity, Context context)
    {
        this(activity,context,3);
    }

    /**
     * Uses classId 2, with the layout in first and the button in second, as case 2 casts them.
     */
    public ItemClickListener(DialogActionButtonLayout layout, WhichButton action)
    {
        classId = 2;
        this.first = layout;
        this.second = action;
    }

    /**
     * The first argument goes to second and the second to first. ClockFragment's call (this,
     * btnClearClock, 0) therefore leaves the fragment in second and the button in first, as case 0
     * expects.
     */
    public ItemClickListener(Object object,Object object2,int classId)
    {
        this.classId = classId;
        this.second = object;
        this.first = object2;
    }


    @SuppressLint("NonConstantResourceId")
    public final void onClick(View view)
    {
        int n = this.classId;
        Object object = this.first;
        Object object2 = this.second;
        switch (n) {
            // Any classId other than 0, 1 or 2 ends up here. The tapped row's position is read
            // from the static InAppSelectorAcitivty.recyclerView.
            default: {

                InAppSelectorAcitivty activity = (InAppSelectorAcitivty) object2;
                Intent resultIntent = new Intent();
                int itemPosition = InAppSelectorAcitivty.recyclerView.getChildAdapterPosition(view);
                // With an empty SubSKU, rows 2 and 3 open the store's subscriptions page and any
                // other row is returned to the caller. Otherwise, rows 0 and 1 open that page and
                // other rows do nothing.
                if (activity.SubSKU.equals(""))
                {
                    switch (itemPosition)
                    {
                        case 2:
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            if (activity.SubSKU != null)
                            {
                                // The SKU and the app's package name are inserted into the query
                                // string so the store page opens on that subscription.
                                String url2 = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", activity.SubSKU, activity.getApplicationContext().getPackageName());
                                browserIntent.setData(Uri.parse(url2));
                            }else
                            {
                                String url2 = "https://play.google.com/store/account/subscriptions";
                                browserIntent.setData(Uri.parse(url2));
                            }
                            activity.startActivity(browserIntent);
                            break;

                        case 3:
                            Intent intent3 = new Intent(Intent.ACTION_VIEW);
                            String url3 = "https://play.google.com/store/account/subscriptions";
                            intent3.setData(Uri.parse(url3));
                            activity.startActivity(intent3);
                            break;

                        default:
                            // The caller gets the tapped position in the "position" extra with
                            // RESULT_OK, and the selector closes, so tapping row 0 returns 0.
                            resultIntent.putExtra("position", itemPosition);
                            activity.setResult(Activity.RESULT_OK, resultIntent);
                            activity.finish();
                            break;
                    }
                }
                else{
                    switch (itemPosition)
                    {
                        case 0:
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            if (activity.SubSKU != null)
                            {
                                String url2 = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", activity.SubSKU, activity.getApplicationContext().getPackageName());
                                browserIntent.setData(Uri.parse(url2));
                            }else
                            {
                                String url2 = "https://play.google.com/store/account/subscriptions";
                                browserIntent.setData(Uri.parse(url2));
                            }
                            activity.startActivity(browserIntent);
                            break;

                        case 1:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String url = "https://play.google.com/store/account/subscriptions";
                            intent.setData(Uri.parse(url));
                            activity.startActivity(intent);
                            break;

                        default:
                            break;
                    }
                }
            }
            break;

            case 2: {
                DialogActionButtonLayout buttonLayout = (DialogActionButtonLayout) object;
                // the dialog runs the action of the tapped button
                buttonLayout.getDialog().onActionButtonClicked$core((WhichButton) object2);
            }
            break;
            case 1: {
                // The route is recorded as the one being selected on the chooser before select()
                // is called. The row's icon is then hidden behind a progress bar.
                MediaRouteDynamicChooserDialog$RecyclerAdapter$RouteViewHolder routeViewHolder = (MediaRouteDynamicChooserDialog$RecyclerAdapter$RouteViewHolder) object2;
                MediaRouter$RouteInfo route = (MediaRouter$RouteInfo) object;
                routeViewHolder.this$1.this$0.mSelectingRoute = route;
                route.select();
                routeViewHolder.mImageView.setVisibility(View.INVISIBLE);
                routeViewHolder.mProgressBar.setVisibility(View.VISIBLE);
            }
            break;

            case 0:
            {
                // Clears the schedule in this order: the active flag is cleared, the button
                // disabled, alarms cancelled, the restart receiver disabled, the service stopped,
                // and the text refreshed.
                ClockFragment clockFragment = (ClockFragment) object2;
                SharedPreferences mSharedPreferences =clockFragment.mSharedPreferences;
                String TAG = clockFragment.TAG;


                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // Only the active flag is cleared. The saved hours, minutes and alarm times stay
                // in the preferences.
                editor.putBoolean("chkActivateAlarm", false);
                editor.commit();
                MaterialButton btnClearClock = (MaterialButton)object;
                btnClearClock.setEnabled(false);
                clockFragment.ToastMe(clockFragment.getResources().getString(R.string.clock_schduele_recording_cancel));
                // The schedule's alarms, whichever screen set them
                AlarmReceiver.CancelAlarms(((ClockFragment) this.second).getActivity());
                // This undoes the receiver enable done by SetClockWithPermission below Android 11.
                // Failures, such as a detached fragment, are only logged.
                try {
                    ComponentName receiver = new ComponentName(((ClockFragment) this.second).getActivity().getApplicationContext(), RestartAlarmsReceiver.class);
                    PackageManager pm = ((ClockFragment) this.second).getActivity().getApplicationContext().getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    String TAG2 = ((ClockFragment) this.second).TAG;
                    String tostmsg = ((ClockFragment) this.second).getString(R.string.clock_fragment_unregister_package);
                } catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }


                try {
                    // The stop is sent only on Android 11 and later while
                    // MainService.IS_ACTIVITY_RUNNING is set, the same versions on which
                    // scheduling started the service.
                    if (MainService.IS_ACTIVITY_RUNNING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent svc = new Intent(((ClockFragment) this.second).getActivity().getApplicationContext(), MainService.class);
                        svc.setAction("com.selvitro.talkitloud.action.StopAndKill");
                        ((ClockFragment) this.second).getActivity().startForegroundService(svc);
                    }
                } catch (Exception e)
                {
                    Log.e(TAG,e.toString());
                }
                // With the flag now false, the schedule label is hidden.
                clockFragment.DisplayTextCurrentAlarm();
            }
            break;
        }
    }
}
