/*
 * Drives the search flow under Robolectric, from the dialog's controls to the results screen.
 * search() fills the dialog, clicks search and returns the intent it started, and results() builds
 * a SearchResult from that intent so its count, rows and highlighted snippets can be checked.
 * Clicking a row must then start the right next screen with the right extras. Other tests cover
 * the toasts for no category and no hit. The last test renders Search_RAdapter on its own in a
 * measured RecyclerView.
 */
package lormevel.ir.nahjolbalagheh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    SearchDialog dialog;

    @Before
    public void open() {
        // AsyncTask work runs inline on the calling thread, so the query has finished before any
        // assertion instead of racing a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dialog = Robolectric.buildActivity(SearchDialog.class).setup().get();
    }

    /** Searches as a user does: text, then the field and mode buttons, then the search button. */
    private Intent search(String text, int field, int mode) {
        ((EditText) dialog.findViewById(R.id.edtSearch)).setText(text);
        ((RadioButton) dialog.findViewById(field)).setChecked(true);
        ((RadioButton) dialog.findViewById(mode)).setChecked(true);
        // The click checks the category boxes and starts SearchResult. The started intent is read
        // from the dialog's shadow, and it is null when nothing was started, which the no-category
        // test relies on.
        dialog.findViewById(R.id.btnSearch).performClick();
        return shadowOf(dialog).getNextStartedActivity();
    }

    private SearchResult results(Intent intent) {
        SearchResult result = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        // Drains messages posted to the main looper, such as list updates and toasts, before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Inflates row `position` fresh, with no recycled view, and returns the text of child `id`, so
     * rows can be read without laying out the ListView.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void phraseInTranslationListsHitsAndOpensContentOnThatTab() {
        Intent intent = search("دانش", R.id.rdTarjomeh, R.id.rdAll);
        assertEquals(SearchResult.class.getName(), intent.getComponent().getClassName());
        // Starting the results screen also finishes the dialog, so each search needs a new dialog.
        assertTrue(dialog.isFinishing());
        SearchResult result = results(intent);
        assertEquals("۶ نتیجه یافت شد", ((TextView) result.findViewById(R.id.txtCount)).getText().toString());
        assertEquals("دانش", ((TextView) result.findViewById(R.id.txtResult)).getText().toString());

        ListView list = (ListView) result.findViewById(R.id.lstTitle);
        assertEquals("حکمت ۱", text(list, 0, R.id.txtTitr));
        TextView snippet = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtTitle);
        Spanned spanned = (Spanned) snippet.getText();
        // Takes the first highlight span. The next checks require it to be yellow and to cover
        // exactly the query text.
        BackgroundColorSpan span = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class)[0];
        assertEquals(Color.YELLOW, span.getBackgroundColor());
        assertEquals("دانش", spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());

        // Tapping the first hit passes on three things: the row's MetaDataID, pager index 1 for
        // the translation field, and the query text for highlighting on the content screen.
        list.performItemClick(null, 0, 0);
        Intent content = Screens.started(result, Content.class);
        assertEquals("1001", content.getStringExtra("num"));
        assertEquals(1, content.getIntExtra("pagerNumber", -1));
        assertEquals("دانش", content.getStringExtra("query"));
    }

    @Test
    public void wordModesMatchAnyOrEveryWordInTheText() {
        // The same two words give a count of eleven with rdFasli (rows containing either word) but
        // only one row with rdAtfi (rows containing both).
        SearchResult any = results(search("دانش صبر", R.id.rdMatn, R.id.rdFasli));
        assertEquals("۱۱ نتیجه یافت شد", ((TextView) any.findViewById(R.id.txtCount)).getText().toString());
        SearchResult every = results(search("دانش صبر", R.id.rdMatn, R.id.rdAtfi));
        ListView list = (ListView) every.findViewById(R.id.lstTitle);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("حکمت ۳", text(list, 0, R.id.txtTitr));
    }

    @Test
    public void categoryBoxesNarrowTheSearchAndATopLevelHitOpensList() {
        ((CheckBox) dialog.findViewById(R.id.chkHekmat)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chkNameh)).setChecked(false);
        // Only the sermon box is still checked, so the count falls from the six hits of the first
        // test to two.
        SearchResult sermons = results(search("دانش", R.id.rdTarjomeh, R.id.rdAll));
        assertEquals("۲ نتیجه یافت شد", ((TextView) sermons.findViewById(R.id.txtCount)).getText().toString());

        // With every box checked, whole sermons are left out as whole letters are.
        dialog = Robolectric.buildActivity(SearchDialog.class).setup().get();
        // Every hit of this search is an excluded top-level row, so the result screen finds
        // nothing and closes itself.
        assertTrue(results(search("کامل", R.id.rdSharh, R.id.rdAll)).isFinishing());

        // The intent is built by hand with a raw query for one top-level row, bypassing the
        // dialog's exclusion to see how such a row opens.
        Intent topLevel = new Intent().putExtra("subject", "کامل")
                .putExtra("query", "SELECT Title, MetaDataID, Tafsir, ParentID FROM WebSite_MetaDataDB22 where MetaDataID = 3001");
        SearchResult whole = results(topLevel);
        ListView list = (ListView) whole.findViewById(R.id.lstTitle);
        assertEquals("خطبه ۱", text(list, 0, R.id.txtTitr));
        list.performItemClick(null, 0, 0);
        // A top-level hit opens List rather than Content, carrying the row's MetaDataID.
        assertEquals("3001", Screens.started(whole, List.class).getStringExtra("num"));
    }

    @Test
    public void rowWithEmptyTextIsListed() {
        // Blanks one row's Tafsir before searching. With only chkHekmat checked and an empty
        // query, a count of three shows the blank row is still listed.
        Screens.db().execSQL("update WebSite_MetaDataDB22 set Tafsir = '' where MetaDataID = 1001");
        ((CheckBox) dialog.findViewById(R.id.chkKhotbeh)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chkNameh)).setChecked(false);
        SearchResult result = results(search("", R.id.rdSharh, R.id.rdAll));
        assertEquals("۳ نتیجه یافت شد", ((TextView) result.findViewById(R.id.txtCount)).getText().toString());
    }

    @Test
    public void noCategoryShowsToastAndSearchesNothing() {
        ((CheckBox) dialog.findViewById(R.id.chkKhotbeh)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chkNameh)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chkHekmat)).setChecked(false);
        // With no category checked, no activity starts, so search() returns null.
        assertNull(search("دانش", R.id.rdMatn, R.id.rdAll));
        assertEquals("حداقل یکی از عناوین خطبه، نامه و حکمت باید انتخاب شده باشد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noHitShowsToastAndCloses() {
        SearchResult result = results(search("ناموجود", R.id.rdMatn, R.id.rdAll));
        assertEquals("هیچ نتیجه ای یافت نشد", ShadowToast.getTextOfLatestToast());
        // With no hits, the result screen shows a toast and finishes itself.
        assertTrue(result.isFinishing());
    }

    @Test
    public void recyclerRowsShowSnippetTextAndHeadingInPersianDigits() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView recycler = new RecyclerView(app);
        recycler.setLayoutManager(new LinearLayoutManager(app));
        // The adapter takes two parallel lists, HTML snippets and headings. The first row should
        // show the snippet without markup and the heading "12" in Persian digits.
        recycler.setAdapter(new Search_RAdapter(app, new ArrayList<>(Arrays.asList("<p><b>دانش</b> گنج</p>")),
                new ArrayList<>(Arrays.asList("حکمت 12"))));
        // RecyclerView creates child rows only during measure and layout, so it gets an exact 480
        // by 800 size before getChildAt(0) is read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);

        View row = recycler.getChildAt(0);
        // The text is trimmed because converting a paragraph tag from HTML leaves trailing line
        // breaks.
        assertEquals("دانش گنج", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString().trim());
        assertEquals("حکمت ۱۲", ((TextView) row.findViewById(R.id.txtTitr)).getText().toString());
    }
}
