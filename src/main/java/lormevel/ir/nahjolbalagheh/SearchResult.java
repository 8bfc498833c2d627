/*
 * Runs the SQL text from the Intent against the bundled nahj.db in a background task. It turns
 * each row into a short snippet around the search subject and lists the snippets through
 * SearchAdapter. searchAsync fills four parallel lists and builds the adapter off the main thread.
 * onPostExecute attaches the adapter, then either shows the result count or closes the screen when
 * nothing matched. Item clicks read the same lists by position to open List or Content.
 */
package lormevel.ir.nahjolbalagheh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class SearchResult extends AppCompatActivity {

    ListView lstTitle;
    TextView txtCount, txtResult;
    ArrayList<String> arrayTitle;
    ArrayList<String> arrayTitr;
    ArrayList<String> arrayId;
    ArrayList<String> arrayParent;
    Intent intent;
    SearchAdapter lstAdapter;
    Cursor cursor;
    SQLiteDatabase sql;
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        lstTitle = findViewById(R.id.lstTitle);
        txtCount = findViewById(R.id.txtCount);
        txtResult = findViewById(R.id.txtResult);

        // The click listener can only fire once onPostExecute has attached the adapter, and by
        // then the lists are filled.
        new searchAsync().execute();

        lstTitle.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row with ParentID "0" whose title lacks the text "مت" opens List with its id.
                // Every other row opens Content with the pagerNumber (default 2) and the subject
                // for highlighting.
                if (arrayParent.get(i).equals("0") && !arrayTitr.get(i).contains("مت")) {
                    intent = new Intent(SearchResult.this, List.class);
                    intent.putExtra("num", arrayId.get(i));
                    intent.putExtra("title", arrayTitr.get(i));
                } else {
                    intent = new Intent(SearchResult.this, Content.class);
                    intent.putExtra("pagerNumber", getIntent().getIntExtra("pagerNumber", 2));
                    intent.putExtra("query", getIntent().getStringExtra("subject"));
                    intent.putExtra("num", arrayId.get(i));
                    intent.putExtra("title", arrayTitr.get(i));
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when an item is opened.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Maps ASCII digits to Persian digits, as in SearchAdapter.ConvertNumeric.
     */
    public static String ConvertNumeric(String Number) {
        return Number.replace("0", "۰")
                .replace("1", "۱")
                .replace("2", "۲")
                .replace("3", "۳")
                .replace("4", "۴")
                .replace("5", "۵")
                .replace("6", "۶")
                .replace("7", "۷")
                .replace("8", "۸")
                .replace("9", "۹");
    }

    private class searchAsync extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
         */
        ProgressDialog pd = new ProgressDialog(SearchResult.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            pd.setTitle("در حال جستجو");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            arrayTitle = new ArrayList<>();
            arrayTitr = new ArrayList<>();
            arrayId = new ArrayList<>();
            arrayParent = new ArrayList<>();

            config = new Config("nahj.db", 1, SearchResult.this);

            DatabaseHelper dbHelper = new DatabaseHelper(config);

            try {
                // An IOException here is only printed, and the task goes on to open the database
                // anyway.
                dbHelper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }

            sql = dbHelper.getWritableDatabase();

            // Columns come in the order SearchDialog selects them: 0 Title, 1 MetaDataID, 2 chosen
            // text column, 3 ParentID.
            cursor = sql.rawQuery(getIntent().getStringExtra("query"), null);

            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    arrayParent.add(cursor.getString(3));
                    // HTML is stripped first, so the snippet offsets count visible characters
                    // rather than markup.
                    String substext = Html.fromHtml(cursor.getString(2)).toString();
                    int start = substext.indexOf(getIntent().getStringExtra("subject"));
                    int length = substext.length();
                    // Window of 15 characters before the match and up to 50 from its start.
                    // Example: a match at 100 in 400 characters gives substring(85, 150). A match
                    // within the first 15 characters, or none (-1), takes the start of the text.
                    // The length - 1 end near the end of the text stops one character short of it.
                    if (start < 15) {
                        if (length < 50) {
                            arrayTitle.add(substext.substring(0, length));
                        } else {
                            arrayTitle.add(substext.substring(0, 50));
                        }
                    } else {
                        if (start + 50 < length) {
                            arrayTitle.add(substext.substring(start - 15, start + 50));
                        } else {
                            arrayTitle.add(substext.substring(start - 15, length - 1));
                        }
                    }

                    // The four lists grow by one entry per row, which keeps positions aligned for
                    // the adapter and the click handler.
                    arrayId.add(cursor.getString(1));
                    arrayTitr.add(cursor.getString(0));
                }
            }

            cursor.close();
            sql.close();
            // Without a "type" extra, the default 0 turns highlighting on.
            lstAdapter = new SearchAdapter(SearchResult.this, arrayTitle, arrayTitr, getIntent().getStringExtra("subject"), getIntent().getIntExtra("type", 0));
            lstAdapter.notifyDataSetChanged();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pd.dismiss();

            txtResult.setText(getIntent().getStringExtra("total"));
            lstTitle.setAdapter(lstAdapter);
            // No rows gives a toast, and the activity closes.
            if (arrayId.size() == 0) {
                Toast.makeText(SearchResult.this, "هیچ نتیجه ای یافت نشد", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The count and its label are converted together, and only the digits change.
                txtCount.setText(ConvertNumeric(String.valueOf(arrayId.size()) + " نتیجه یافت شد"));
            }

        }
    }
}
