/*
 * Tests List on letter 2001. They check the converted title, the parts and comment tabs with the
 * comment tab open first, opening a part in Content, and HTML rendering of the comment. They also
 * check the favourite toggle, menu navigation, the reload after Settings, and the home and exit
 * actions.
 */
package lormevel.ir.nahjolbalagheh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    ActivityController<List> controller;
    List list;

    @Before
    public void open() {
        Intent intent = new Intent().putExtra("num", "2001").putExtra("title", "نامه 1 - سفارش به فرزند");
        controller = Robolectric.buildActivity(List.class, intent).setup();
        list = controller.get();
    }

    @Test
    public void showsPartsAndCommentAndOpensAPart() {
        assertEquals("نامه ۱ - سفارش به فرزند", list.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tabs);
        assertEquals("فهرست", tabs.getTabAt(0).getText());
        assertEquals("توضیحات", tabs.getTabAt(1).getText());
        // List opens on the comment tab at position 1.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("توضیح نامه ۱: نمونه ای نوشته شده در سال ۳۱.", Screens.text(list, 1).getText().toString().trim());

        // Rows show Persian digits. The click on position 1 must pass part 2112 with its raw,
        // unconverted title.
        assertEquals(asList("نامه ۱ - بخش ۱", "نامه ۱ - بخش ۲"), Screens.rows(Screens.list(list, 0)));
        Screens.list(list, 0).performItemClick(null, 1, 1);
        Intent part = Screens.started(list, Content.class);
        assertEquals("2112", part.getStringExtra("num"));
        assertEquals("نامه 1 - بخش 2", part.getStringExtra("title"));

        // The comment column holds HTML, so the single bold tag must render as one StyleSpan.
        Screens.db().execSQL("update WebSite_MetaDataDB22 set Comment = '<p>توضیح <b>نامه 2</b></p>' where MetaDataID = 2002");
        Spanned comment = (Spanned) Screens.text(Screens.open(List.class, "2002", "نامه 2"), 1).getText();
        assertEquals(1, comment.getSpans(0, comment.length(), StyleSpan.class).length);
    }

    @Test
    public void favouriteToggleFlipsLanguageIdAndIcon() {
        MenuItem fav = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite_button);
        // Letter 2001 starts unfavoured, so the first click must store 1 and the second 0.
        assertEquals(R.drawable.unfav, shadowOf(fav.getIcon()).getCreatedFromResId());
        shadowOf(list).clickMenuItem(R.id.action_favorite_button);
        assertEquals("1", Screens.value("select LanguageID from WebSite_MetaDataDB22 where MetaDataID = 2001"));
        assertEquals(R.drawable.fav, shadowOf(fav.getIcon()).getCreatedFromResId());
        shadowOf(list).clickMenuItem(R.id.action_favorite_button);
        assertEquals("0", Screens.value("select LanguageID from WebSite_MetaDataDB22 where MetaDataID = 2001"));
        assertEquals(R.drawable.unfav, shadowOf(fav.getIcon()).getCreatedFromResId());
    }

    @Test
    public void menuOpensScreensAndRebuildsAfterSettings() {
        shadowOf(list).clickMenuItem(R.id.action_about_software);
        assertEquals("software", Screens.started(list, About.class).getStringExtra("about"));
        shadowOf(list).clickMenuItem(R.id.action_about_us);
        assertEquals("us", Screens.started(list, About.class).getStringExtra("about"));
        shadowOf(list).clickMenuItem(R.id.action_favorite);
        Screens.started(list, Favorite.class);
        shadowOf(list).clickMenuItem(R.id.action_settings);
        Screens.started(list, Settings.class);
        // Resuming after Settings restarts List with the same num and finishes the old instance.
        controller.pause().resume();
        Intent reload = Screens.started(list, List.class);
        assertEquals("2001", reload.getStringExtra("num"));
        // Single-top would hand the intent back to this finishing instance.
        assertEquals(0, reload.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        assertTrue(list.isFinishing());
    }

    @Test
    public void homeOpensMainAndExitClosesMainToo() {
        // Home starts Main and finishes this List.
        shadowOf(list).clickMenuItem(R.id.action_home);
        Screens.started(list, Main.class);
        assertTrue(list.isFinishing());

        List other = Screens.open(List.class, list.getIntent());
        shadowOf(other).clickMenuItem(R.id.action_exit);
        Intent exit = Screens.started(other, Main.class);
        // Exit starts Main with CLEAR_TOP, and that Main finishes as soon as it opens, so both
        // screens close.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(other.isFinishing());
        assertTrue(Screens.open(Main.class, exit).isFinishing());
    }
}
