/*
 * Relays completion callbacks from the six permission wizard pages to the one listener held on a
 * PermissionActivity.MyPagerAdapter, turning each callback into a step number from 1 to 6. The
 * adapter's getItem gives each page its own instance. When a page finishes, the instance reads the
 * adapter's listener field at that moment, so a listener assigned after the instance was built is
 * still reached.
 */
package com.selvitro.talkitloud;

import com.selvitro.talkitloud.PermissionsProj.FifthFragment;
import com.selvitro.talkitloud.PermissionsProj.FirstFragment;
import com.selvitro.talkitloud.PermissionsProj.FourthAutoStartFragment;
import com.selvitro.talkitloud.PermissionsProj.FourthFragment;
import com.selvitro.talkitloud.PermissionsProj.SecondFragment;
import com.selvitro.talkitloud.PermissionsProj.ThirdFragment;

// Forwards each wizard fragment's completion to the pager listener as a step number.
public final class FragmentListenerAdapter implements FirstFragment.OnFragment1FinishedListener, SecondFragment.OnFragment2FinishedListener, ThirdFragment.OnFragment3FinishedListener, FourthFragment.OnFragment4FinishedListener, FourthAutoStartFragment.OnFragment4AutoStartFinishedListener, FifthFragment.OnFragment5FinishedListener {

    /**
     * The adapter whose onPagerAdapterFragmentListener is looked up on every callback rather than
     * cached at construction.
     */
    private final PermissionActivity.MyPagerAdapter pagerAdapter;

    public FragmentListenerAdapter(PermissionActivity.MyPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onFragment1FinishedListener() {
        // If no listener has been set yet, the completion is dropped without error; every callback
        // below uses the same guard.
        if (this.pagerAdapter.onPagerAdapterFragmentListener != null) {
            this.pagerAdapter.onPagerAdapterFragmentListener.onPagerAdapterFragmentListener(1);
        }
    }

    @Override
    public void onFragment2FinishedListener() {
        if (this.pagerAdapter.onPagerAdapterFragmentListener != null) {
            this.pagerAdapter.onPagerAdapterFragmentListener.onPagerAdapterFragmentListener(2);
        }
    }

    @Override
    public void onFragment3FinishedListener() {
        if (this.pagerAdapter.onPagerAdapterFragmentListener != null) {
            this.pagerAdapter.onPagerAdapterFragmentListener.onPagerAdapterFragmentListener(3);
        }
    }

    @Override
    public void onFragment4AutoStartFinishedListener() {
        if (this.pagerAdapter.onPagerAdapterFragmentListener != null) {
            // The auto-start page sits at pager position 4, so it reports 5, one past its position
            // like the other pages; FourthFragment at position 3 reports 4.
            this.pagerAdapter.onPagerAdapterFragmentListener.onPagerAdapterFragmentListener(5);
        }
    }

    @Override
    public void onFragment4FinishedListener() {
        if (this.pagerAdapter.onPagerAdapterFragmentListener != null) {
            this.pagerAdapter.onPagerAdapterFragmentListener.onPagerAdapterFragmentListener(4);
        }
    }

    @Override
    public void onFragment5FinishedListener() {
        if (this.pagerAdapter.onPagerAdapterFragmentListener != null) {
            // FifthFragment is the last page, at position 5, so it reports 6.
            this.pagerAdapter.onPagerAdapterFragmentListener.onPagerAdapterFragmentListener(6);
        }
    }
}
