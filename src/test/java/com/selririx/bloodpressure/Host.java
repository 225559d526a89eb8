package com.selririx.bloodpressure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The app as it starts, for the tests: MainActivity, its pages, and the main looper's time. */
class Host {
    final MainActivity activity;

    Host() {
        // the framework's wall clock starts in 1970 here; a phone's shows the time the app's own code reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // FileProvider keeps the first files folder it saw; each test here has a folder of its own
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(int index) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    /** Selects a page as the bottom bar does, which refreshes it. */
    void select(int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index);
        idle(1000);
    }

    /** A button of a shown dialog, the framework's or AppCompat's. */
    static void press(Dialog dialog, int button) {
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(button).performClick();
        else ((android.app.AlertDialog) dialog).getButton(button).performClick();
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
