/*
 * Shows a three-tab pager in which each page lists entries read from the bundled SQLite database,
 * with a toolbar menu and a search button that open other screens. The pager adapter makes one
 * fragment per tab and passes it the 1-based tab number as an argument. The fragment uses that
 * number to choose its queries, to decide whether the search box shows, and to pick the screen a
 * tap opens. In each fragment the title list and the id list are parallel, so index i of one
 * belongs to index i of the other, and taps depend on that. Coming back from the settings screen
 * restarts the activity, which builds the pager and its fragments again.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Main extends AppCompatActivity {

    SearchView searchView;
    ViewPager mViewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Set to 1 when the settings screen is opened, so that the next onResume restarts the
     * activity. The restarted instance begins again with this field at 0.
     */
    int settingState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    	mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
    	mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The pager starts at position 2, which is the third tab. setupWithViewPager then makes
        // one tab per adapter page, takes each label from getPageTitle, and follows the pager's
        // current item.
        mViewPager.setCurrentItem(2);
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        ImageView btnSearch = findViewById(R.id.fab);
        btnSearch.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent in = new Intent(Main.this, SearchDialog.class);
				startActivity(in);
			}
		});

        // An intent that carries the boolean extra "exit" set to true makes the activity finish
        // right after its views are built. When the extra is missing it defaults to false.
        boolean exit = getIntent().getBooleanExtra("exit",false);
        if(exit)
            finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Two items of the inflated menu are hidden on this screen. Returning true makes the menu
        // show.
        menu.findItem(R.id.action_favorite_button).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item opens a screen and returns true. The two About entries open the same
        // activity and differ only in the "about" extra, "software" or "us".
        if (id == R.id.action_about_software){
            Intent in = new Intent(Main.this, About.class);
            in.putExtra("about","software");
            startActivity(in);
            return true;
        }
        else if (id == R.id.action_about_us){
            Intent in = new Intent(Main.this, About.class);
            in.putExtra("about","us");
            startActivity(in);
            return true;
        }
        else if (id == R.id.action_favorite)
        {
            Intent in = new Intent(Main.this, Favorite.class);
            startActivity(in);
            return true;
        }
        else if (id == R.id.action_settings)
        {
            // The flag is set before the settings screen starts, so that onResume, when the user
            // comes back, calls reload.
            settingState = 1;
            Intent in = new Intent(Main.this, Settings.class);
            startActivity(in);
            return true;
        }
        else if (id == R.id.action_exit)
        {
            finish();
            return true;
        }
        // Any id not handled above is passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on first start, when settingState is still 0, so no reload happens
        // then.
        if(settingState == 1){
            reload();
        }
    }

    /**
     * Starts the same intent again, with its extras and with no animation, and then finishes this
     * instance. onCreate therefore runs anew and builds a fresh pager and fresh fragments.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }

    /**
     * One page of the pager. The database handle, the cursors and the two parallel lists are
     * fields, so that onCreateView, the search listener and the click listener share them. A
     * search swaps in new lists. The click listener reads the fields when it is called, so a
     * tapped position always indexes the lists shown last.
     */
    public static class PlaceholderFragment extends Fragment 
    {
    	/**
    	 * Key under which newInstance stores the section number. Every read uses the default 1.
    	 */
    	private static final String ARG_SECTION_NUMBER = "section_number";
    	SQLiteDatabase sql;
        ListView lstTitle;
        ArrayList<String> arrayTitle, arrayId;
        Config config;
        ListAdapter lstAdapter;
        Cursor cursor, cursor1;
        String titleName = "";

        public PlaceholderFragment() {
        }

        /**
         * The section number goes into the arguments bundle instead of a constructor parameter,
         * because the framework rebuilds fragments through the empty constructor and gives the
         * saved arguments back to them.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) 
        {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) 
        {
            arrayTitle = new ArrayList<>();
            arrayId = new ArrayList<>();

            // Opens "nahj.db" with version 1. createDatabase runs before getWritableDatabase. If
            // it throws IOException, the trace is printed and the code still goes on to open the
            // database.
            config = new Config("nahj.db", 1, getActivity());
            final DatabaseHelper databaseHelper = new DatabaseHelper(config);
            try {
                databaseHelper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sql = databaseHelper.getWritableDatabase();

            // Section 1 lists only metadata titles, in Orderview order. Column 1 (MetaDataID) goes
            // to arrayId and column 0 (Title) goes to arrayTitle.
            if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 1) {
                cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20947 order by Orderview asc", null);
                String id, title;
                try {
                    while (cursor.moveToNext()) {
                        id = cursor.getString(1);
                        arrayId.add(id);
                        title = cursor.getString(0);
                        arrayTitle.add(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 2) {
                cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20946 order by MetaDataID asc", null);
                cursor1 = sql.rawQuery("select onvan from title where type = 1", null);
                String id, title;
                try {
                    while (cursor.moveToNext() && cursor1.moveToNext()) {
                        id = cursor.getString(1);
                        arrayId.add(id);
                        title = cursor.getString(0) + " - " + cursor1.getString(0);
                        arrayTitle.add(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor1.close();
            }
            else if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 3) {
                cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20945 order by Orderview asc", null);
                cursor1 = sql.rawQuery("select onvan from title where type = 0", null);
                String id, title;
                try {
                    while (cursor.moveToNext() && cursor1.moveToNext()) {
                        id = cursor.getString(1);
                        arrayId.add(id);
                        title = cursor.getString(0) + " - " + cursor1.getString(0);
                        arrayTitle.add(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor1.close();
            }
            // The main cursor is closed once, after whichever branch ran.
            cursor.close();

            final View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            final EditText edtSearch = rootView.findViewById(R.id.edtSearch);

            // Section 1 hides the search box, so only sections 2 and 3 offer a text search.
            if(getArguments().getInt(ARG_SECTION_NUMBER, 1) == 1){
            	edtSearch.setVisibility(View.GONE);
            }
            
            lstTitle = rootView.findViewById(R.id.lstTitle);

            edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                {
                    // Only the keyboard's search action is handled. Any other action returns
                    // false, so the editor keeps its default behaviour.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

                        // Each search builds new lists. The adapter built earlier still holds the
                        // old ones until it is replaced at the end of this method.
                        arrayTitle = new ArrayList<>();
                        arrayId = new ArrayList<>();
                        // With empty text, the full list is rebuilt with the same queries that
                        // onCreateView uses.
                        if (edtSearch.getText().toString().length() == 0) {
                        	
                        	if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 1) {
                                cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20947 order by Orderview asc", null);
                                String id, title;
                                try {
                                    while (cursor.moveToNext() && cursor1.moveToNext()) {
                                        id = cursor.getString(1);
                                        arrayId.add(id);
                                        title = cursor.getString(0);
                                        arrayTitle.add(title);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 2) {
                                cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20946 order by MetaDataID asc", null);
                                cursor1 = sql.rawQuery("select onvan from title where type = 1", null);
                                String id, title;
                                try {
                                    while (cursor.moveToNext() && cursor1.moveToNext()) {
                                        id = cursor.getString(1);
                                        arrayId.add(id);
                                        title = cursor.getString(0) + " - " + cursor1.getString(0);
                                        arrayTitle.add(title);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 3) {
                                cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20945 order by Orderview asc", null);
                                cursor1 = sql.rawQuery("select onvan from title where type = 0", null);
                                String id, title;
                                try {
                                    while (cursor.moveToNext() && cursor1.moveToNext()) {
                                        id = cursor.getString(1);
                                        arrayId.add(id);
                                        title = cursor.getString(0) + " - " + cursor1.getString(0);
                                        arrayTitle.add(title);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            // The typed letter yeh is changed to the Arabic form before it goes
                            // into the LIKE pattern, which matches the text anywhere inside onvan.
                            String search = edtSearch.getText().toString().replace("ی", "ي");
                            arrayTitle = new ArrayList<>();
                            arrayId = new ArrayList<>();

                            // Searching in section 2 first finds type 1 rows of the title table.
                            // Each hit's id goes to arrayNahj, and its onvan goes to arrayTitle at
                            // the same index.
                            if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 2) {
                                cursor = sql.rawQuery("select id, onvan from title where type = 1 and onvan like ?", new String[]{"%" + search + "%"});
                                ArrayList<String> arrayNahj = new ArrayList<>();
                                if (cursor.getCount() != 0) {
                                    try {
                                        while (cursor.moveToNext()) {
                                            arrayNahj.add(cursor.getString(0));
                                            arrayTitle.add(cursor.getString(1));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Index i of arrayNahj is the hit whose title stands at index row,
                                // after the hits dropped before it. The id is turned into a metadata
                                // title: id "5" looks up Title 'نامه 5', and that row's Title is
                                // prefixed to the shown text. A hit with no such row is dropped.
                                for (int i = 0; i < arrayNahj.size(); i++) {
                                    // arrayId.size() counts the hits resolved so far, and that is
                                    // where hit i now sits in arrayTitle. For example, with hits
                                    // A, B and C: A resolves, so row is 0 and arrayId grows to 1.
                                    // B fails, so index 1 is removed and C moves down to index 1.
                                    // C then gets row 1.
                                    int row = arrayId.size();
                                    try {
                                        cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20946 and Title = 'نامه " + arrayNahj.get(i) + "' order by Orderview asc", null);
                                        // If no metadata row matches, moveToFirst returns false
                                        // and the getString call that follows throws. The catch
                                        // below handles this.
                                        cursor.moveToFirst();
                                        arrayTitle.set(row, cursor.getString(0) + " - " + arrayTitle.get(row));
                                        arrayId.add(cursor.getString(1));
                                    } catch (Exception e) {
                                        // Removing the unresolved title keeps arrayTitle the same
                                        // length as arrayId once the loop ends.
                                        arrayTitle.remove(row);
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 3) {
                                // Searching in section 3 works like section 2, but with type 0
                                // rows, the other category and the other fixed title prefix.
                                cursor = sql.rawQuery("select id, onvan from title where type = 0 and onvan like ?", new String[]{"%" + search + "%"});
                                ArrayList<String> arrayKhotbeh = new ArrayList<>();
                                if (cursor.getCount() != 0) {
                                    try {
                                        while (cursor.moveToNext()) {
                                            arrayKhotbeh.add(cursor.getString(0));
                                            arrayTitle.add(cursor.getString(1));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                for (int i = 0; i < arrayKhotbeh.size(); i++) {
                                    int row = arrayId.size();
                                    try {
                                        cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 where CategoryID = 20945 and Title = 'خطبه " + arrayKhotbeh.get(i) + "' order by Orderview asc", null);
                                        cursor.moveToFirst();
                                        arrayTitle.set(row, cursor.getString(0) + " - " + arrayTitle.get(row));
                                        arrayId.add(cursor.getString(1));
                                    } catch (Exception e) {
                                        arrayTitle.remove(row);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // The rebuilt list gets a new adapter. The click listener reads the field
                        // lists, so it sees the lists that were just built.
                        lstAdapter = new ListAdapter(getActivity(), arrayTitle);
                        lstAdapter.notifyDataSetChanged();
                        lstTitle.setAdapter(lstAdapter);

                        return true;
                    }
                    return false;
                }
            });

            // The first adapter shows the lists filled above. The search listener replaces it
            // later.
            lstAdapter = new ListAdapter(getActivity(), arrayTitle);
            lstAdapter.notifyDataSetChanged();
            lstTitle.setAdapter(lstAdapter);


            lstTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps in section 1 open Content, and taps in the other sections open List.
                    // Both pass the id and the shown text found at the tapped position.
                    if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 1) {
                        Intent intent = new Intent(getActivity(), Content.class);
                        intent.putExtra("num", arrayId.get(position));
                        intent.putExtra("title", arrayTitle.get(position));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                    else {
                        Intent intent = new Intent(getActivity(), List.class);
                        intent.putExtra("num", arrayId.get(position));
                        intent.putExtra("title", arrayTitle.get(position));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                }
            });

            return rootView;
        }
    }
    
    /**
     * Supplies the three pages and their tab labels. As an inner class, it holds a reference to
     * the activity that creates it.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter 
    {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Adding 1 turns the pager position into the section number, so position 0 becomes
            // section 1.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() 
        {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) 
        {
            // Positions 0 to 2 get fixed labels. The null at the end is only returned for
            // positions outside the three that getCount reports.
            switch (position) 
            {
                case 0:
                    return "حکمت ها";
                case 1:
                    return "نامه ها";
                case 2:
                    return "خطبه ها";
            }
            return null;
        }
    }
}
