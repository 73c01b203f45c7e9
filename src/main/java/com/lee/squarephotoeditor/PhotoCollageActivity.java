/*
 * Pages through five collage fragments in a ViewPager, one for each photo count from two to six.
 * getItem, getCount and getPageTitle share one mapping: page index plus 2 is the number of photos.
 */
package com.lee.squarephotoeditor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import unnamed.FiveCollageFragment;
import unnamed.FourCollageFragment;
import unnamed.SixCollageFragment;
import unnamed.ThreeCollageFragment;
import unnamed.TwoCollageFragment;

/**
 * The collage fragments of two to six photos, one page each.
 */
public class PhotoCollageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_collage);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that page
                // yet, so each fragment is built here once per page.
                switch (position) {
                    case 0:
                        return new TwoCollageFragment();
                    case 1:
                        return new ThreeCollageFragment();
                    case 2:
                        return new FourCollageFragment();
                    case 3:
                        return new FiveCollageFragment();
                    // default serves index 4, which is the last page since getCount returns 5.
                    default:
                        return new SixCollageFragment();
                }
            }

            @Override
            public int getCount() {
                // This count must match the cases above: raising it without a new case would show
                // SixCollageFragment again.
                return 5;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Page 0 reads "2 photos" and page 4 reads "6 photos".
                return (position + 2) + " photos";
            }
        });
    }
}
