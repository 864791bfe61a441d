/*
 * Builds a two-tab screen that pages between an image list fragment and a PDF list fragment, with
 * a banner ad added to a container and a back button. onCreate inflates the layout, adds the ad,
 * wires the back button, then attaches SectionsPagerAdapter to the ViewPager and links the
 * TabLayout to it. The adapter's getCount, getPageTitle and getItem must agree on the same two
 * positions.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.picker.fragments.PdfListFragment;
import app.picker.fragments.SdCardImagesFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.calsaro.imagecombinerfree.combineimage.R;

public class CreationActivity extends AppCompatActivity {

    private SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Creates a 50dp-high banner whose placement ID comes from a string resource, requests it, and
     * appends the view to the given layout. The listener callbacks are empty, so load errors go
     * unreported. linearLayout is dereferenced directly, so the container must exist in the
     * inflated layout.
     */
    public void loadBannerAd(Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }
        });
        linearLayout.addView(adView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creation);
        ImageView back = findViewById(R.id.back);

        // Runs after setContentView, because findViewById can only find the banner container once
        // the layout is inflated.
        loadBannerAd(CreationActivity.this, findViewById(R.id.banner_container));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts MainActivity3 without calling finish(), so this screen stays on the back
                // stack underneath it.
                startActivity(new Intent(CreationActivity.this, MainActivity3.class));
            }
        });

        viewPager = findViewById(R.id.viewPager);

        // The pages are handled by this activity's support fragment manager, which caches the
        // fragments that getItem returns.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // Tab labels are taken from the adapter's getPageTitle(), so the tabs follow the adapter's page
        // order.
        tabLayout.setupWithViewPager(viewPager);

    }


    /**
     * Inner, non-static adapter that maps the two pager positions to fixed fragments and titles.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page count
        @Override
        public int getCount() {
            // Must equal the number of non-null cases in getPageTitle and getItem; a larger count would reach their
            // null defaults.
            return 2;
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Images";

                case 1:
                    return "PDF File";

                // Not reached while getCount returns 2, because the pager only asks for positions
                // 0 and 1.
                default:
                    return null;
            }
        }

        // page fragment
        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call; position 0 is the "Images" tab and 1 the "PDF
            // File" tab, matching getPageTitle.
            switch (position) {
                case 0:
                    return new SdCardImagesFragment();
                    
                case 1:
                    return new PdfListFragment();

                default:
                    return null;
            }
        }
    }
}
