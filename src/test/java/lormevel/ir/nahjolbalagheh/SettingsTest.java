/*
 * Checks that Settings stores the chosen font index and size in the default SharedPreferences, and
 * that the adapters and the List screen apply them. Each font click stores the index, finishes
 * Settings and starts it again. The test therefore reopens Settings from the started intent and
 * confirms exactly one box is checked. font() reads the family recorded by Robolectric's legacy
 * typeface shadow, which the assertions expect to be the font's asset path.
 */
package lormevel.ir.nahjolbalagheh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Array position equals the stored font index: clicking BOXES[i] must store i.
     */
    static final int[] BOXES = {R.id.chkAdobe, R.id.chkGandom, R.id.chkSamim, R.id.chkShabnam};

    static String font(TextView view) {
        Typeface typeface = view.getTypeface();
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void fontBoxesStoreTheirIndexAndOneIsCheckedAfterReload() {
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Settings settings = Screens.open(Settings.class, new Intent());
        // Visits indices 1, 2, 3 and then 0, so every click changes the setting, including the
        // move back to the first box.
        for (int font : new int[]{1, 2, 3, 0}) {
            ((CheckBox) settings.findViewById(BOXES[font])).performClick();
            assertEquals(font, shp.getInt("setting_font", -1));
            assertTrue(settings.isFinishing());
            // Opens the restarted Settings from the intent the old one started, so the checks see
            // state reloaded from preferences.
            settings = Screens.open(Settings.class, Screens.started(settings, Settings.class));
            for (int other = 0; other < BOXES.length; other++) {
                assertEquals(other == font, ((CheckBox) settings.findViewById(BOXES[other])).isChecked());
            }
        }
        // Clicking the box of the font already stored must leave it checked and keep the stored
        // value.
        shp.edit().putInt("setting_font", 3).commit();
        CheckBox shabnam = (CheckBox) Screens.open(Settings.class, new Intent()).findViewById(R.id.chkShabnam);
        shabnam.performClick();
        assertTrue(shabnam.isChecked());
        assertEquals(3, shp.getInt("setting_font", -1));

        ((SeekBar) settings.findViewById(R.id.sliderNumber)).setProgress(28);
        assertEquals(28, shp.getInt("setting_font_size", -1));
    }

    @Test
    public void listsAndListTextUseTheChosenFontAndSize() {
        // The values are committed before the adapters are created, so the rows they build read
        // size 30 and font 2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("setting_font", 2).putInt("setting_font_size", 30).commit();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ArrayList<String> one = new ArrayList<>(Collections.singletonList("حکمت 1"));

        TextView title = (TextView) new ListAdapter(RuntimeEnvironment.getApplication(), one)
                .getView(0, null, parent).findViewById(R.id.txtTitle);
        assertEquals(30f, title.getTextSize(), 0.01f);
        assertEquals("font/Samim.ttf", font(title));

        android.view.View note = new NoteAdapter(RuntimeEnvironment.getApplication(), one, one, one).getView(0, null, parent);
        // For size 30, NoteAdapter sizes the title 4 above the stored size, the text at it, and
        // the path 2 below: 34, 30 and 28.
        assertEquals(34f, ((TextView) note.findViewById(R.id.txtTitle)).getTextSize(), 0.01f);
        assertEquals(30f, ((TextView) note.findViewById(R.id.txtText)).getTextSize(), 0.01f);
        assertEquals(28f, ((TextView) note.findViewById(R.id.txtPath)).getTextSize(), 0.01f);
        assertEquals("font/Samim.ttf", font((TextView) note.findViewById(R.id.txtPath)));

        TextView snippet = (TextView) new SearchAdapter(RuntimeEnvironment.getApplication(), one, one, "1", 0)
                .getView(0, null, parent).findViewById(R.id.txtTitle);
        assertEquals(30f, snippet.getTextSize(), 0.01f);
        assertEquals("font/Samim.ttf", font(snippet));

        // Opens List for item 2001 and checks that its row 1 uses the stored size and font.
        List list = Screens.open(List.class, "2001", "نامه 1");
        assertEquals(30f, Screens.text(list, 1).getTextSize(), 0.01f);
        assertEquals("font/Samim.ttf", font(Screens.text(list, 1)));
    }
}
