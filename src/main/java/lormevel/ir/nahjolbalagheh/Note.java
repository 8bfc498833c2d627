/*
 * Lists the saved notes from the Note table as cards. A tap opens the content screen for the
 * note's entry, and a long press deletes that note. onCreate reads every row once into four
 * parallel lists that share the same index: title, text, path and id. The activity restarts itself
 * after each delete and each time it comes back from being stopped, so the list is always read
 * fresh from the table.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Note extends AppCompatActivity {

    SQLiteDatabase sql;
    ListView lstTitle;
    NoteAdapter lstAdapter;
    ArrayList<String> arrayTitle, arrayId, arrayText, arrayPath;
    Config config;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_custom_list);

        arrayTitle = new ArrayList<>();
        arrayId = new ArrayList<>();
        arrayText = new ArrayList<>();
        arrayPath = new ArrayList<>();

        config = new Config("nahj.db",1,Note.this);
        final DatabaseHelper databaseHelper = new DatabaseHelper(config);
        try {
            databaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = databaseHelper.getWritableDatabase();
        // The columns come in this order: title, text, path, MetaDataID. MetaDataID is read as an
        // int and stored as a string.
        cursor = sql.rawQuery("SELECT title, text, path, MetaDataID FROM Note",null);

        while (cursor.moveToNext())
        {
            arrayTitle.add(cursor.getString(0));
            arrayText.add(cursor.getString(1));
            arrayPath.add(cursor.getString(2));
            arrayId.add(String.valueOf(cursor.getInt(3)));
        }
        cursor.close();
        // The handle opened here is closed after reading. The long-press handler opens another one
        // from the same helper.
        sql.close();

        lstTitle = findViewById(R.id.lstTitle);
        lstAdapter = new NoteAdapter(Note.this, arrayTitle, arrayText, arrayPath);
        lstAdapter.notifyDataSetChanged();
        lstTitle.setAdapter(lstAdapter);

        lstTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes three fixed words, each with its trailing space, from the stored path.
                // The result is passed to Content as the title.
                String showPath = arrayPath.get(position).replace("متن ","").replace("ترجمه ","").replace("شرح ","");
                Intent intent = new Intent(Note.this, Content.class);
                intent.putExtra("num", arrayId.get(position));
                intent.putExtra("title", showPath);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        lstTitle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // The stored id makes a round trip through parseInt, so "12" becomes 12 and goes
                // back into the query as "12".
                int mId = Integer.parseInt(arrayId.get(position));
                // The delete matches the pressed note's MetaDataID, title, text and path, so other
                // notes on the same entry stay.
                db.delete("Note", "MetaDataID=? and title=? and text=? and path=?", new String[]{String.valueOf(mId),
                        arrayTitle.get(position), arrayText.get(position), arrayPath.get(position)});
                db.close();
                // Restarting shows the list without the deleted row.
                reload();
                return true;
            }
        });
    }

    /**
     * Finishes this instance, then starts the same intent again with no animation, so onCreate
     * reads the table once more.
     */
    public void reload() 
    {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * onRestart runs when the activity returns after being stopped, for example after the content
     * screen, so the list is reloaded each time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reload();
    }
}
