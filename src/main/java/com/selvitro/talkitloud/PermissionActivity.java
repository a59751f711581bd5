package com.selvitro.talkitloud;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment$4;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Hosts the permission wizard pages in a pager; Back moves one page back until the first page is
 * reached.
 */
public class PermissionActivity extends AppCompatActivity {

    public ViewPager2 vpPager = null;

    public boolean IsInit = false;

    @Override
    public final void onBackPressed() {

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

        // The launching intent must carry a TYPE extra; only the value INIT sets IsInit.
        if (type.equals("INIT")) {
            IsInit = true;
        }

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        pagerAdapter.onPagerAdapterFragmentListener = new DialogFragment$4(this);
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter {
        protected MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at six pages, matching the six completion step numbers sent through the
            // listener.
            return 6;
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions are zero-based, so the first page is titled "Page 0".
            return "Page " + position;
        }

        public DialogFragment$4 onPagerAdapterFragmentListener;
    }
}
