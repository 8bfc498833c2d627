/*
 * Simulates a first launch of Splash. Setup grants the normal permissions, and the test answers
 * the storage request itself, after which Splash extracts its bundled files and clears the
 * extractDB2 flag. A touch then starts Main after a delay, so the test polls for the started
 * intent. Main is built from that intent, and its tabs and the rows of the open tab are printed
 * before the selected tab is asserted. The second test denies storage and expects one toast and
 * the splash closing.
 */
package lormevel.ir.nahjolbalagheh;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start as a first launch: the README's start command runs firstLaunchExtractsAndOpensMain. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    Splash splash;

    @Before
    public void launch() {
        // Normal permissions are granted at install; the storage permission is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        splash = Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void firstLaunchExtractsAndOpensMain() throws Exception {
        // Calls the permission callback directly with request code 12, as if the user had granted
        // storage when asked.
        splash.onRequestPermissionsResult(12, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the extraction work posted to the main looper finish before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();

        File extracted = new File(Environment.getExternalStorageDirectory(),
                "Android/data/lormevel.ir.nahjolbalagheh/nahj2/images/header.txt");
        assertTrue(extracted.isFile());
        // The default of true means a false here proves the flag was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("extractDB2", true));

        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = null;
        // Polls up to 100 times at 50 ms, about five seconds, because the start of Main is not
        // immediate.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        StringBuilder shown = new StringBuilder("Main shows the tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        shown.append("\nopen tab: ").append(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        for (String row : Screens.rows(Screens.list(main, tabs.getSelectedTabPosition()))) {
            shown.append("\n  ").append(row);
        }
        // The printout is for a human reading the run; only the selected tab is asserted.
        System.out.println(shown);
        // Main opens with its third tab selected.
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void deniedStorageShowsToastAndCloses() {
        splash.onRequestPermissionsResult(12, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Exactly one toast, and the splash finishes without extracting.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(splash.isFinishing());
    }
}
