/*
 * Reads a query, three section checkboxes, a content radio choice and a match-mode radio choice
 * from a form. From these it builds a SQL SELECT over WebSite_MetaDataDB22 and passes it to
 * SearchResult in an Intent. Both the search button and the keyboard search action call
 * searchFunc. searchFunc refills the shared string fields, assembles condition and whereClause,
 * starts the result screen and finishes this activity. When no section box is checked, it shows a
 * toast and stays open instead.
 */
package lormevel.ir.nahjolbalagheh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class SearchDialog extends Activity {
    EditText edtSearch;
    CheckBox chkHekmat, chkNameh, chkKhotbeh;
    RadioGroup rdgType, rdgSearch;
    RadioButton rdSharh, rdTarjomeh, rdMatn, rdFasli, rdAtfi, rdAll;
    String query, flags, searchColumn, indexTable, selectColumn, whereClause, condition;
    String[] splited;
    String result;
    Button btnSearch;
    int type, pagerNumber;
    DBHandler db = new DBHandler();
    SQLiteDatabase sql;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_filter);

        Typeface font = Typeface.createFromAsset(getAssets(), "font/Gandom.ttf");
        edtSearch = findViewById(R.id.edtSearch);
        chkHekmat = findViewById(R.id.chkHekmat);
        chkNameh = findViewById(R.id.chkNameh);
        chkKhotbeh = findViewById(R.id.chkKhotbeh);
        rdSharh = findViewById(R.id.rdSharh);
        rdTarjomeh = findViewById(R.id.rdTarjomeh);
        rdMatn = findViewById(R.id.rdMatn);
        rdFasli = findViewById(R.id.rdFasli);
        rdAtfi = findViewById(R.id.rdAtfi);
        rdAll = findViewById(R.id.rdAll);
        edtSearch.setTypeface(font);
        chkHekmat.setTypeface(font);
        chkNameh.setTypeface(font);
        chkKhotbeh.setTypeface(font);
        rdSharh.setTypeface(font);
        rdTarjomeh.setTypeface(font);
        rdMatn.setTypeface(font);
        rdFasli.setTypeface(font);
        rdAtfi.setTypeface(font);
        rdAll.setTypeface(font);
        rdgType = findViewById(R.id.rdgType);
        rdgSearch = findViewById(R.id.rdgSearch);
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setTypeface(font);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchFunc();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action runs the search. Returning true consumes that
                // action, and any other action returns false so default handling goes on.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchFunc();
                    return true;
                }
                return false;
            }
        });
    }

    public void searchFunc() {
        query = edtSearch.getText().toString();
        // Splits the trimmed query on runs of whitespace. An empty query yields one empty token,
        // and that token becomes like '%%', which matches every row.
        splited = query.trim().split("\\s+");
        // The fields outlive each click, so every SQL piece is reset before the new query is
        // built.
        result = "";
        selectColumn = "";
        whereClause = "and (";
        condition = "";
        searchColumn = "";
        indexTable = "";

        // flags records the three boxes in a fixed order, one character each: Khotbeh, Nameh,
        // Hekmat. For example, checking only Khotbeh and Hekmat gives "101".
        if (chkKhotbeh.isChecked()) {
            flags = "1";
            condition = "خطبه %' and ParentID != 0 ";
        } else {
            flags = "0";
        }
        if (chkNameh.isChecked()) {
            flags = flags + "1" ;
            condition = "نامه %' and ParentID != 0 ";
        } else {
            flags = flags + "0" ;
        }
        if (chkHekmat.isChecked()) {
            flags = flags + "1" ;
            condition = "حکمت %'";
        } else {
            flags = flags + "0" ;
        }

        // This chain alone decides the final condition, because it replaces whatever the checks
        // above stored, for all eight flag codes. "000" stores the sentinel "null", which later
        // blocks the query and shows a toast. "101" gives the Khotbeh-with-PageID-or-Hekmat
        // filter.
        if (flags.equals("000")) {
            condition = "null";
        } else if (flags.equals("001")) {
            condition = "Title like '%حکمت%' ";
        } else if (flags.equals("010")) {
            condition = "Title like '%نامه%' and PageID <> 0 ";
        } else if (flags.equals("100")) {
            condition = "Title like '%خطبه%' and PageID <> 0 ";
        } else if (flags.equals("011")) {
            condition = "(Title like '%حکمت%' or (Title like '%نامه%' and PageID <> 0)) ";
        } else if (flags.equals("101")) {
            condition = "((Title like '%خطبه%' and PageID <> 0) or Title like '%حکمت%') ";
        } else if (flags.equals("110")) {
            condition = "(Title like '%خطبه%' or Title like '%نامه%') and PageID <> 0 ";
        } else if (flags.equals("111")) {
            condition = "((Title like '%خطبه%' or Title like '%نامه%') and PageID <> 0 or Title like '%حکمت%') ";
        }


        // The content radio picks the column to match and return, and the pagerNumber that
        // SearchResult passes on to Content: 2 for SearchField, 1 for Pavaragi, 0 for Tafsir.
        if (rdMatn.isChecked()){
            selectColumn = "SearchField";
            searchColumn = "SearchField";
            indexTable = "SearchField_index";
            pagerNumber = 2;
        }
        if (rdTarjomeh.isChecked()) {
            selectColumn = "Pavaragi";
            searchColumn = "Pavaragi";
            indexTable = "Pavaragi_index";
            pagerNumber = 1;
        }
        if (rdSharh.isChecked()) {
            selectColumn = "Tafsir";
            searchColumn = "Tafsir";
            indexTable = "Tafsir_index";
            pagerNumber = 0;
        }

        // single quotes are doubled so the search text stays inside the SQL literal
        if (rdAll.isChecked()) {
            // This mode replaces the initial "and (" outright with one LIKE on the whole untrimmed
            // query, so no closing parenthesis is needed. Type 0 makes SearchResult highlight the
            // whole phrase.
            whereClause = "and " + searchColumn + " like '%" + query.replace("'", "''") + "%'";
            type = 0;
        }

        if (rdFasli.isChecked()) {
            // Appends one LIKE per token joined by "or", so a row matches if any token appears.
            // For example, "a b" on Tafsir gives "and ( Tafsir like '%a%' or Tafsir like '%b%')".
            // The last token gets no trailing connector.
            for (int i = 0; i < splited.length; i++) {
                if (i == splited.length - 1) {
                    whereClause += " " + (searchColumn + " like '%" + splited[i].replace("'", "''") + "%'");
                } else {
                    whereClause += " " + (searchColumn + " like '%" + splited[i].replace("'", "''") + "%' or");
                }
            }
            whereClause += ")";
            type = 1;
        }

        if (rdAtfi.isChecked()) {
            // Same construction joined by "and", so a row must contain every token.
            for (int i = 0; i < splited.length; i++) {
                if (i == splited.length - 1) {
                    whereClause += " " + (searchColumn + " like '%" + splited[i].replace("'", "''") + "%'");
                } else {
                    whereClause += " " + (searchColumn + " like '%" + splited[i].replace("'", "''") + "%' and");
                }
            }
            whereClause += ")";
            type = 1;
        }

        if (!condition.equals("null")) {
            // The column order Title, MetaDataID, chosen column, ParentID matters because
            // SearchResult reads the cursor by index 0–3.
            result = "SELECT Title, MetaDataID, " + selectColumn + ", ParentID FROM WebSite_MetaDataDB22 " +
                    "where " + condition + whereClause +
                    " order by Orderview asc";
            Log.i("okok", result);

            Intent intent = new Intent(this, SearchResult.class);
            intent.putExtra("query", result);
            // Type 0 sends the full query as the subject to highlight. Type 1 sends only the first
            // token.
            if (type == 0) {
                intent.putExtra("type", 0);
                intent.putExtra("subject", query);
            } else if (type == 1) {
                intent.putExtra("type", 1);
                intent.putExtra("subject", splited[0]);
            }
            // "total" carries the raw typed text, which SearchResult shows above the list.
            intent.putExtra("total", query);
            intent.putExtra("pagerNumber", pagerNumber);
            startActivity(intent);
            // Finishing removes the form, so Back from the results skips past it.
            finish();
        } else {
            Toast.makeText(this, "حداقل یکی از عناوین خطبه، نامه و حکمت باید انتخاب شده باشد.", Toast.LENGTH_LONG).show();
        }

    }
}
