/*
 * Hosts four fragments in a ViewPager driven by a bottom navigation bar, with an adaptive banner
 * ad below them. A tap on a navigation item moves the pager to that item's page. A page change
 * checks the matching menu item and refreshes that page's fragment. Each fragment is found by a
 * tag built from the pager id and the page index, so page order must match the order in which
 * onCreate adds the fragments. The info page is also refreshed on every resume, and the info and
 * history pages after a result for request code 100.
 */
package com.selririx.bloodpressure;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

//--------------------------------------------
//| activity_main
//| -Layout for main activity (bottomNavigationView)
//--------------------------------------------
public class MainActivity extends AppCompatActivity {
    /**
     * Maps the four navigation ids to pages 0 to 3, the same order in which onCreate adds the
     * fragments.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            // R ids are not constants, so an if chain is used instead of a switch
            if (itemId == R.id.navigation_info) {
                mViewpager.setCurrentItem(0);
                return true;
            }
            if (itemId == R.id.navigation_history) {
                mViewpager.setCurrentItem(1);
                return true;
            }
            if (itemId == R.id.navigation_stat) {
                mViewpager.setCurrentItem(2);
                return true;
            }
            if (itemId == R.id.navigation_setting) {
                mViewpager.setCurrentItem(3);
                return true;
            }
            // Any other id returns false, so the bar does not show that item as selected.
            return false;
        }
    };

    private BottomNavigationView navigation;
    private ViewPager mViewpager;
    /**
     * Null until the first page selection; onPageSelected uses it to uncheck the item that was
     * checked before.
     */
    private MenuItem prevMenuItem;

    // Ads
    private FrameLayout adContainerView;
    private AdView adView;
    // [START onCreate]
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewpager = findViewById(R.id.viewpager);

        // for shifting mode of bottom navigation
        navigation = findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On the first selection no item has been remembered yet, so item 0, the default,
                // is unchecked instead.
                if (prevMenuItem != null)
                    prevMenuItem.setChecked(false);
                else
                    navigation.getMenu().getItem(0).setChecked(false);

                // Checks the new item, refreshes its fragment, then remembers it so the next
                // selection can uncheck it.
                navigation.getMenu().getItem(i).setChecked(true);
                resetUI(i);
                prevMenuItem = navigation.getMenu().getItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The order of these four calls sets the page indexes; resetUI casts the fragment at each
        // index to a fixed type, so reordering them would fail those casts.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentInfo());
        adapter.addFragment(new FragmentHistory());
        adapter.addFragment(new FragmentStat());
        adapter.addFragment(new FragmentSetting());
        mViewpager.setAdapter(adapter);

        navigation.setSelectedItemId(R.id.navigation_info);
        // With four pages, a limit of 3 keeps every created page alive, so resetUI can find any of
        // them by tag.
        mViewpager.setOffscreenPageLimit(3);
        getSupportActionBar().hide();

        // Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        adContainerView = findViewById(R.id.adView_container);
        adView = new AdView(this);

        final String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        adView.setAdUnitId(adUnitId);
        // The ad view joins the layout first; loadBanner then sets its size before loading, which
        // AdView requires.
        adContainerView.addView(adView);
        loadBanner();
    }

    // [START onOptionsItemSelected_MainMenu]
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    // [END onOptionsItemSelected_MainMenu]

    // [START onActivityResult]
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 triggers a refresh, and only of the info and history pages.
        if(requestCode == 100)
        {
            resetUI(0);
            resetUI(1);
        }
    }
    // [END onActivityResult]

    // [START onCreateOptionsMenu]
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating a menu, so the options menu stays empty.
        return true;
    }
    // [END onCreateOptionsMenu]

    @Override
    public void onResume() {
        // On the first resume the fragments may not exist yet; resetUI skips any fragment it
        // cannot find.
        resetUI(0);
        super.onResume();
    }

    /**
     * Refreshes the fragment on page i if it exists; an index outside 0 to 3 does nothing.
     */
    private void resetUI(int i) {
        if (i == 0) {
            String f0 = makeFragmentName(mViewpager.getId(), 0);
            FragmentInfo fragment0 = (FragmentInfo) getSupportFragmentManager().findFragmentByTag(f0);
            if (fragment0 != null) fragment0.resetUI(1);
        }
        else
        if (i == 1) {
            String f1 = makeFragmentName(mViewpager.getId(), 1);
            FragmentHistory fragment1 = (FragmentHistory)getSupportFragmentManager().findFragmentByTag(f1);
            if (fragment1 != null) fragment1.resetUI();
        }
        else
        if (i == 2) {
            String f2 = makeFragmentName(mViewpager.getId(), 2);
            FragmentStat fragment2 = (FragmentStat)getSupportFragmentManager().findFragmentByTag(f2);
            if (fragment2 != null) fragment2.resetUI();
        }
        else
        if (i == 3) {
            String f3 = makeFragmentName(mViewpager.getId(), 3);
            FragmentSetting fragment3 = (FragmentSetting)getSupportFragmentManager().findFragmentByTag(f3);
        }
    }

    // Tag that FragmentPagerAdapter gives to its fragments
    private static String makeFragmentName(int viewId, int index) {
        // For a view id of 7 and index 2 this gives "android:switcher:7:2".
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Loads an adaptive banner ad into the ad view.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Determine the adaptive ad size and return it.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units and truncates: 1080 pixels at density 2.625
        // gives 411.43, so adWidth is 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
