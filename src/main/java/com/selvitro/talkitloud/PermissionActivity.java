/*
 * Hosts the permission wizard as six pages in a ViewPager. onCreate records in IsInit whether the
 * launching intent's TYPE extra was INIT. It then builds MyPagerAdapter and gives it a
 * DialogFragment$4 made from this activity as the listener that pages report finished step numbers
 * to through FragmentListenerAdapter. Back walks the pager back one page at a time and leaves the
 * activity only from the first page.
 */
package com.selvitro.talkitloud;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment$4;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.talkitloud.PermissionsProj.FifthFragment;
import com.selvitro.talkitloud.PermissionsProj.FirstFragment;
import com.selvitro.talkitloud.PermissionsProj.FourthAutoStartFragment;
import com.selvitro.talkitloud.PermissionsProj.FourthFragment;
import com.selvitro.talkitloud.PermissionsProj.SecondFragment;
import com.selvitro.talkitloud.PermissionsProj.ThirdFragment;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Null until onCreate finds the pager view; onBackPressed reads it without a check, so it
     * relies on onCreate having run.
     */
    public ViewPager vpPager = null;

    /**
     * True only when the TYPE extra equals exactly "INIT"; any other value leaves it false.
     */
    public boolean IsInit = false;

    @Override
    public final void onBackPressed() {

        // From position 3, for example, Back moves to position 2 instead of closing the activity.
        if (vpPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            vpPager.setCurrentItem(vpPager.getCurrentItem() - 1);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        vpPager = findViewById(R.id.viewpager);

        getSupportActionBar().setTitle(R.string.wizardtitle);

        Intent intent = getIntent();

        String action = intent.getAction();

        String type = intent.getStringExtra("TYPE");

        if (type.equals("INIT")) {
            IsInit = true;
        }

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        // The listener is set before setAdapter, so it is already in place when the pager first
        // asks for pages.
        pagerAdapter.onPagerAdapterFragmentListener = new DialogFragment$4(this);
        vpPager.setAdapter(pagerAdapter);
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter {
        protected MyPagerAdapter(FragmentManager fragmentManager) {
            // With this behavior only the visible page is moved to the resumed state; the other
            // pages go no further than started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /** The pages in wizard order, each reporting to this adapter's listener. */
        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each call makes a fresh relay bound to this adapter, so every page reads the same
            // listener field.
            FragmentListenerAdapter reports = new FragmentListenerAdapter(this);
            switch (position) {
                case 0: {
                    FirstFragment page = new FirstFragment();
                    page.listener = reports;
                    return page;
                }
                case 1: {
                    SecondFragment page = new SecondFragment();
                    page.listener = reports;
                    return page;
                }
                case 2: {
                    ThirdFragment page = new ThirdFragment();
                    page.listener = reports;
                    return page;
                }
                case 3: {
                    FourthFragment page = new FourthFragment();
                    page.listener = reports;
                    return page;
                }
                // Position 4 holds the auto-start page, which reports step 5.
                case 4: {
                    FourthAutoStartFragment page = new FourthAutoStartFragment();
                    page.listener = reports;
                    return page;
                }
                // Reached by position 5, the last of the six counted pages.
                default: {
                    FifthFragment page = new FifthFragment();
                    page.listener = reports;
                    return page;
                }
            }
        }

        @Override
        public int getCount() {
            // Must match the positions getItem handles, 0 to 5.
            return 6;
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are zero-based, so the first page is "Page 0".
            return "Page " + position;
        }

        /**
         * Null until PermissionActivity.onCreate assigns it; FragmentListenerAdapter skips
         * reporting while it is null.
         */
        public DialogFragment$4 onPagerAdapterFragmentListener;
    }
}
