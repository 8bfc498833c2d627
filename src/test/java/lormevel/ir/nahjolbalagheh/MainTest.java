/*
 * Tests Main's three tabs of sayings, letters and sermons, which open on sermons with
 * Persian-digit rows. They cover per-tab title search, including matching a Persian ye against the
 * stored Arabic ye. They also cover which screen each kind of row opens, the search button, the
 * about, favourite and settings menu items, and exit.
 */
package lormevel.ir.nahjolbalagheh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    ActivityController<Main> controller;
    Main main;
    TabLayout tabs;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        tabs = (TabLayout) main.findViewById(R.id.tabs);
    }

    @Test
    public void tabsListTheirRowsAndOpenOnSermons() {
        assertEquals("حکمت ها", tabs.getTabAt(0).getText());
        assertEquals("نامه ها", tabs.getTabAt(1).getText());
        assertEquals("خطبه ها", tabs.getTabAt(2).getText());
        // Main opens on the sermons tab, position 2.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(asList("خطبه ۱ - آفرينش آسمان و زمين", "خطبه ۲ - نکوهش دنيا", "خطبه ۳ - ستايش پروردگار"),
                Screens.rows(Screens.list(main, 2)));
        assertEquals(asList("نامه ۱ - سفارش به فرزند", "نامه ۲ - درباره دنيا و آخرت", "نامه ۳ - به فرماندار مصر"),
                Screens.rows(Screens.list(main, 1)));
        // With the default offscreen limit of one, only pages 1 and 2 exist beside page 2.
        // Selecting tab 0 creates its fragment before its rows are read.
        tabs.getTabAt(0).select();
        assertEquals(asList("حکمت ۱", "حکمت ۲", "حکمت ۳"), Screens.rows(Screens.list(main, 0)));
    }

    /**
     * Types the text, fires the IME search action as the keyboard would, and returns that tab's
     * list.
     */
    private ListView search(int position, String text) {
        EditText edtSearch = (EditText) Screens.tab(main, position).getView().findViewById(R.id.edtSearch);
        edtSearch.setText(text);
        edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return Screens.list(main, position);
    }

    @Test
    public void titleSearchMatchesSubjectTypedWithPersianYe() {
        // Subjects with no entry of their own are left out, so rows and entries stay paired.
        Screens.db().execSQL("insert into title values (4, 'دنيای بی نامه', 1), (4, 'دنيای بی خطبه', 0)");
        // "دنیا" typed with a Persian ye still matches the stored Arabic-ye title. Of the letters,
        // only letter 2 remains.
        assertEquals(asList("نامه ۲ - درباره دنيا و آخرت"), Screens.rows(search(1, "دنیا")));
        ListView sermons = search(2, "دنیا");
        assertEquals(asList("خطبه ۲ - نکوهش دنيا"), Screens.rows(sermons));
        sermons.performItemClick(null, 0, 0);
        assertEquals("3002", Screens.started(main, List.class).getStringExtra("num"));
        // An unmatched word empties the list, and an empty search brings back all three sermons.
        assertEquals(0, search(2, "ناموجود").getAdapter().getCount());
        assertEquals(3, search(2, "").getAdapter().getCount());
    }

    @Test
    public void sayingOpensContentLetterOpensListAndFabOpensSearch() {
        tabs.getTabAt(0).select();
        // A saying opens Content directly, while a letter opens List with its num and raw title.
        Screens.list(main, 0).performItemClick(null, 1, 1);
        Intent saying = Screens.started(main, Content.class);
        assertEquals("1002", saying.getStringExtra("num"));
        assertEquals("حکمت 2", saying.getStringExtra("title"));

        Screens.list(main, 1).performItemClick(null, 0, 0);
        Intent letter = Screens.started(main, List.class);
        assertEquals("2001", letter.getStringExtra("num"));
        assertEquals("نامه 1 - سفارش به فرزند", letter.getStringExtra("title"));

        main.findViewById(R.id.fab).performClick();
        Screens.started(main, SearchDialog.class);
    }

    @Test
    public void menuOpensAboutFavoriteAndSettingsAndExits() {
        shadowOf(main).clickMenuItem(R.id.action_about_us);
        // Each About screen must show the string and title for its own "about" value.
        About us = Screens.open(About.class, Screens.started(main, About.class));
        assertEquals(main.getString(R.string.about_us), ((TextView) us.findViewById(R.id.txtAbout)).getText().toString());
        assertEquals(main.getString(R.string.action_about_us), us.getSupportActionBar().getTitle());
        shadowOf(main).clickMenuItem(R.id.action_about_software);
        About software = Screens.open(About.class, Screens.started(main, About.class));
        assertEquals(main.getString(R.string.about_software),
                ((TextView) software.findViewById(R.id.txtAbout)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.action_favorite);
        Screens.started(main, Favorite.class);

        // Back from Settings, Main rebuilds itself.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Screens.started(main, Settings.class);
        controller.pause().resume();
        // After Settings, Main restarts itself without single-top and finishes the old instance.
        assertEquals(0, Screens.started(main, Main.class).getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitCloses() {
        assertFalse(main.isFinishing());
        // Exit finishes Main at once.
        shadowOf(main).clickMenuItem(R.id.action_exit);
        assertTrue(main.isFinishing());
    }
}
