/*
 * Creates the home-screen widget through Robolectric's AppWidgetManager shadow. The test checks
 * that the shown saying equals the translation stored for the shown title, and that clicking it
 * starts Main. The widget's timer then queries a new cursor and closes it, which the test waits
 * for by polling. Finally, onUpdate and the disable broadcast must cancel their timers; this is
 * detected because scheduling on a cancelled Timer throws IllegalStateException.
 */
package lormevel.ir.nahjolbalagheh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void showsARandomSayingOpensMainAndRefreshes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        Widget widget = (Widget) widgets.getAppWidgetProviderFor(id);
        // The cursor the widget used to draw its first view is kept, so its later replacement can
        // be detected.
        Cursor shownBy = widget.cursor;

        View view = widgets.getViewFor(id);
        String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
        // Turns the shown title back into the Title form used in the database, for the lookup
        // below.
        String number = title.replace("حکمت ", "").replace("۱", "1").replace("۲", "2").replace("۳", "3");
        String translation = Screens.value("select Pavaragi from WebSite_MetaDataDB22 where Title = ?", "حکمت " + number);
        // The expected text goes through the same ConvertNumeric and HTML parsing as the widget,
        // so both sides compare plain text.
        assertEquals(Html.fromHtml(Widget.ConvertNumeric(translation)).toString(),
                ((TextView) view.findViewById(R.id.txt)).getText().toString());

        view.findViewById(R.id.txt).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), opened.getComponent().getClassName());

        // The timer queries a new saying of its own soon after, and closes what it opened.
        for (int i = 0; i < 100 && (widget.cursor == shownBy || !widget.cursor.isClosed()); i++) {
            Thread.sleep(50);
        }
        assertNotSame(shownBy, widget.cursor);
        assertTrue(widget.cursor.isClosed());

        // A later update replaces the timer, and removing the widget stops it.
        Timer first = Widget.timer;
        widget.onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
        // The update must cancel the timer that was running before it.
        assertCancelled(first);
        widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertCancelled(Widget.timer);
    }

    /**
     * Timer.schedule throws IllegalStateException once the timer is cancelled. The one-minute
     * delay keeps the empty task from running during the test if the timer is still live.
     */
    private static void assertCancelled(Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }
}
