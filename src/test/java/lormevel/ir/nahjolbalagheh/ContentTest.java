/*
 * Robolectric tests that drive Content against nahj.db. They open it on a searched tab with the
 * search word highlighted. They toggle the favourite flag and find it in LanguageID and in the
 * Favorite list. They save notes through the dialog, then check that the note list shows them,
 * reopens an entry and deletes a note on long press.
 */
package lormevel.ir.nahjolbalagheh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Test
    public void opensOnSearchedColumnWithWordHighlighted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Content.class)
                .putExtra("num", "2121").putExtra("title", "نامه 2 - بخش 1")
                .putExtra("pagerNumber", 1).putExtra("query", "دانش");
        Content content = Screens.open(Content.class, intent);
        // The title extra keeps Latin digits, but the toolbar shows them converted to Persian.
        assertEquals("نامه ۲ - بخش ۱", content.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) content.findViewById(R.id.tabs);
        assertEquals(asList("شرح", "ترجمه", "متن"),
                asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));
        assertEquals(1, tabs.getSelectedTabPosition());

        TextView translation = Screens.text(content, 1);
        String shown = translation.getText().toString();
        assertEquals("ترجمه نمونه نامه ۲ بخش ۱: سفارش به دانش", shown.trim());
        Spanned spanned = (Spanned) translation.getText();
        BackgroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class);
        // The word occurs once in the translation, so there is exactly one yellow span.
        assertEquals(1, spans.length);
        assertEquals(Color.YELLOW, spans[0].getBackgroundColor());
        assertEquals("دانش", shown.substring(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])));

        // The other tabs still show their own columns of the same row.
        assertEquals("شرح نمونه نامه ۲ بخش ۱", Screens.text(content, 0).getText().toString().trim());
        assertEquals("متن نمونه نامه ۲ بخش ۱ درباره دانش", Screens.text(content, 2).getText().toString().trim());
    }

    @Test
    public void favouriteToggleMarksSayingForFavorite() {
        Content content = Screens.open(Content.class, "1001", "حکمت 1");
        MenuItem fav = ((Toolbar) content.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite_button);
        // The first click takes the row from 0 to 1, so the row must start unfavoured.
        shadowOf(content).clickMenuItem(R.id.action_favorite_button);
        assertEquals("1", Screens.value("select LanguageID from WebSite_MetaDataDB22 where MetaDataID = 1001"));
        assertEquals(R.drawable.fav, shadowOf(fav.getIcon()).getCreatedFromResId());
        // Favorite reads the same table, so the saying just toggled appears in its list.
        Favorite favorite = Screens.open(Favorite.class, new Intent());
        assertEquals(asList("حکمت ۱"), Screens.rows((ListView) favorite.findViewById(R.id.lstTitle)));

        shadowOf(content).clickMenuItem(R.id.action_favorite_button);
        assertEquals("0", Screens.value("select LanguageID from WebSite_MetaDataDB22 where MetaDataID = 1001"));
        assertEquals(R.drawable.unfav, shadowOf(fav.getIcon()).getCreatedFromResId());
    }

    /**
     * Fills the dialog, presses save, then idles the main looper so the insert is done before the
     * table is read.
     */
    private void addNote(Content content, String title, String text) {
        shadowOf(content).clickMenuItem(R.id.action_add_note);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notesAreListedOpenTheirEntryAndLongPressDeletesThem() {
        Content saying = Screens.open(Content.class, "1002", "حکمت 2");
        // Two notes go on saying 1002 and one on sermon part 3111, three rows in all.
        addNote(saying, "صبر", "یادداشت 1");
        addNote(saying, "دوم", "یادداشت 2");
        addNote(Screens.open(Content.class, "3111", "خطبه 1 - بخش 1"), "بخش", "یادداشت 3");

        shadowOf(saying).clickMenuItem(R.id.action_custom_list);
        Note note = Screens.open(Note.class, Screens.started(saying, Note.class));
        ListView notes = (ListView) note.findViewById(R.id.lstTitle);
        assertEquals(3, notes.getAdapter().getCount());
        android.view.View row = notes.getAdapter().getView(0, null, notes);
        assertEquals("صبر", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("یادداشت ۱", ((TextView) row.findViewById(R.id.txtText)).getText().toString());
        // The path comes from the default text tab plus the title, with digits converted when
        // shown.
        assertEquals("متن حکمت ۲", ((TextView) row.findViewById(R.id.txtPath)).getText().toString());

        // Position 2 is the third note, the sermon part. Its intent carries the stored num and the
        // raw title.
        notes.performItemClick(null, 2, 2);
        Intent open = Screens.started(note, Content.class);
        assertEquals("3111", open.getStringExtra("num"));
        assertEquals("خطبه 1 - بخش 1", open.getStringExtra("title"));

        // Long press removes the first note, leaving two rows, with "دوم" still saved for 1002.
        // Note then restarts itself.
        assertTrue(notes.getOnItemLongClickListener().onItemLongClick(notes, null, 0, 0));
        assertEquals("2", Screens.value("select count(*) from Note"));
        assertEquals("دوم", Screens.value("select title from Note where MetaDataID = 1002"));
        Screens.started(note, Note.class);
    }
}
