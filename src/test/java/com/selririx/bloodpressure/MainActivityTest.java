/*
 * Starts MainActivity under Robolectric. It checks, through the pager's fragment tags, that
 * FragmentInfo, FragmentHistory, FragmentStat and FragmentSetting sit at indexes 0 to 3. It also
 * checks that bottom-bar items and pager pages stay in step both ways.
 */
package com.selririx.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCreatesTheFourPagesAndTheBottomBarSwitchesThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the pager's fragments are attached before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);

        Class<?>[] pages = {FragmentInfo.class, FragmentHistory.class, FragmentStat.class, FragmentSetting.class};
        for (int i = 0; i < pages.length; i++)
            assertTrue(pages[i].isInstance(activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i)));

        int[] items = {R.id.navigation_history, R.id.navigation_stat, R.id.navigation_setting, R.id.navigation_info};
        // Info is page 0 and is clicked last, so every click moves the pager to a different page.
        int[] expected = {1, 2, 3, 0};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], pager.getCurrentItem());
        }

        // and the other way: moving the pager checks its item
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_stat, navigation.getSelectedItemId());
    }
}
