/*
 * Marks a saying, a letter and a sermon part as favourite straight in the database. Favorite must
 * list them with converted digits, open sayings and sermon parts in Content, and open the letter
 * in List. After a stop and restart, the screen must show the table afresh.
 */
package lormevel.ir.nahjolbalagheh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Test
    public void listsFavouritesAndOpensEachKindWhereItBelongs() {
        Screens.db().execSQL("update WebSite_MetaDataDB22 set LanguageID = 1 where MetaDataID in (1003, 2002, 3121)");
        ActivityController<Favorite> controller = Robolectric.buildActivity(Favorite.class, new Intent()).setup();
        Favorite favorite = controller.get();
        ListView list = (ListView) favorite.findViewById(R.id.lstTitle);
        assertEquals(asList("حکمت ۳", "نامه ۲", "خطبه ۲ - بخش ۱"), Screens.rows(list));

        list.performItemClick(null, 0, 0);
        assertEquals("1003", Screens.started(favorite, Content.class).getStringExtra("num"));
        list.performItemClick(null, 1, 1);
        Intent letter = Screens.started(favorite, List.class);
        assertEquals("2002", letter.getStringExtra("num"));
        assertEquals("نامه 2", letter.getStringExtra("title"));
        list.performItemClick(null, 2, 2);
        assertEquals("3121", Screens.started(favorite, Content.class).getStringExtra("num"));

        // Coming back reads the table again.
        Screens.db().execSQL("update WebSite_MetaDataDB22 set LanguageID = 0 where MetaDataID = 2002");
        // Leaving and coming back makes Favorite finish and start itself, so the new instance
        // drops the letter now unmarked.
        controller.pause().stop().restart().start().resume();
        assertTrue(favorite.isFinishing());
        Favorite again = Screens.open(Favorite.class, Screens.started(favorite, Favorite.class));
        assertEquals(asList("حکمت ۳", "خطبه ۲ - بخش ۱"), Screens.rows((ListView) again.findViewById(R.id.lstTitle)));
    }
}
