package lormevel.ir.nahjolbalagheh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

/** Test helper: reads what a tabbed screen shows, as a user sees it. */
final class Screens {
    private Screens() {
    }

    static Fragment tab(AppCompatActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    static ListView list(AppCompatActivity activity, int position) {
        return (ListView) tab(activity, position).getView().findViewById(R.id.lstTitle);
    }

    static TextView text(AppCompatActivity activity, int position) {
        return (TextView) tab(activity, position).getView().findViewById(R.id.txtContent);
    }

    /** The rows of a list as shown, with Persian digits where the adapter converts them. */
    static ArrayList<String> rows(ListView list) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtTitle);
            rows.add(title.getText().toString());
        }
        return rows;
    }

    /** The next activity that from started, checked to be of class cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls, String num, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("num", num);
        intent.putExtra("title", title);
        return open(cls, intent);
    }

    /** nahj.db as the app opens it. */
    static SQLiteDatabase db() {
        DatabaseHelper helper = new DatabaseHelper(new Config("nahj.db", 1, RuntimeEnvironment.getApplication()));
        try {
            helper.createDatabase();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return helper.getWritableDatabase();
    }

    /** The first column of the first row of a query on nahj.db. */
    static String value(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }
}
