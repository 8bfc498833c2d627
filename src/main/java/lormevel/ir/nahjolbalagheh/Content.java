/*
 * Reader screen for one row of WebSite_MetaDataDB22, picked by the "num" extra. A ViewPager holds
 * three PlaceholderFragments, and each one reads a single column of that row. The menu reads and
 * flips the row's LanguageID as a favourite flag, and the note dialog inserts into the Note table.
 * Every database access goes through openDatabase, which opens nahj.db anew each time; fragments
 * reach it by casting their host to Content. onCreateOptionsMenu must run before a toggle, because
 * it loads favState and keeps the fav item that the toggle updates.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;

/**
 * The reader. Shows the commentary, translation and text of the row picked by the "num" extra,
 * titled by the "title" extra, and keeps its favourite flag and notes.
 */
public class Content extends AppCompatActivity
{
	/**
	 * Reassigned on each openDatabase call from the menu, the toggle and the note dialog.
	 */
	SQLiteDatabase sql;
	Config config;
	Cursor cursor;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	MenuItem fav;
	/**
	 * Mirrors the row's LanguageID: 0 is not favourite and 1 is favourite. It is loaded when the
	 * menu is built and flipped on each toggle.
	 */
	int favState = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// ConvertNumeric turns the digits of the title into Persian digits. For example "نامه 2 -
		// بخش 1" is shown as "نامه ۲ - بخش ۱".
		actionBar.setTitle(List.ConvertNumeric(getIntent().getStringExtra("title")));
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		TabLayout tabLayout = findViewById(R.id.tabs);
		
		// SearchResult names the tab of the searched column; the text tab otherwise.
		mViewPager.setCurrentItem(getIntent().getIntExtra("pagerNumber", 2));
		// This runs after setCurrentItem, so the tab for the pager's current page comes up
		// selected. With pagerNumber 1, tab 1 is selected.
		tabLayout.setupWithViewPager(mViewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		ImageView fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent search = new Intent(Content.this, SearchDialog.class);
				startActivity(search);
			}
		});
	}
	
	/**
	 * Builds a Config for nahj.db version 1 and calls createDatabase on every open. An IOException
	 * from it is only printed, and a writable handle is still requested.
	 */
	private SQLiteDatabase openDatabase()
	{
		config = new Config("nahj.db", 1, this);
		DatabaseHelper helper = new DatabaseHelper(config);
		try
		{
			helper.createDatabase();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return helper.getWritableDatabase();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_content, menu);
		// Kept in a field so the toggle can swap its icon later.
		fav = menu.findItem(R.id.action_favorite_button);
		
		sql = openDatabase();
		// The row is matched by binding the "num" extra, and only the first row of the result is
		// read.
		cursor = sql.rawQuery("select LanguageID from WebSite_MetaDataDB22 where MetaDataID = ?",
							  new String[]{getIntent().getStringExtra("num")});
		cursor.moveToFirst();
		favState = cursor.getInt(0);
		cursor.close();
		if (favState == 0) fav.setIcon(R.drawable.unfav);
		if (favState == 1) fav.setIcon(R.drawable.fav);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Flips favState and the icon first, then writes the new value to the same row.
			// Starting from 0, a click stores 1 and shows fav; a second click stores 0 and shows
			// unfav.
			case R.id.action_favorite_button:
				ContentValues value = new ContentValues();
				if (favState == 0)
				{
					value.put("LanguageID", 1);
					favState = 1;
					fav.setIcon(R.drawable.fav);
				} else if (favState == 1)
				{
					value.put("LanguageID", 0);
					favState = 0;
					fav.setIcon(R.drawable.unfav);
				}
				sql = openDatabase();
				sql.update("WebSite_MetaDataDB22", value, "MetaDataID=?",
						   new String[]{getIntent().getStringExtra("num")});
				return true;
			case R.id.action_add_note:
				addNote();
				return true;
			case R.id.action_custom_list:
				Intent note = new Intent(Content.this, Note.class);
				startActivity(note);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Asks for a title and a text and stores them in Note with the path "tab title", e.g.
	 * "متن حکمت 1", which Note turns back into the entry's title.
	 */
	void addNote()
	{
		View form = getLayoutInflater().inflate(R.layout.note_dialog, null);
		final EditText edtTitle = form.findViewById(R.id.edtTitle);
		final EditText edtText = form.findViewById(R.id.edtText);
		new AlertDialog.Builder(this)
				.setTitle(R.string.action_add_note)
				.setView(form)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ContentValues value = new ContentValues();
						value.put("title", edtTitle.getText().toString());
						value.put("text", edtText.getText().toString());
						// Path is the current tab's title, a space, then the raw title extra. On
						// the text tab (position 2) with title "حکمت 2" it gives "متن حکمت 2".
						value.put("path", mSectionsPagerAdapter.getPageTitle(mViewPager.getCurrentItem())
								+ " " + getIntent().getStringExtra("title"));
						// The row id is stored with the note so the note list can reopen the entry
						// it came from.
						value.put("MetaDataID", getIntent().getStringExtra("num"));
						sql = openDatabase();
						sql.insert("Note", null, value);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Three fixed pages whose positions line up with PlaceholderFragment.COLUMNS, so page titles
	 * and columns stay in step.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{
		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position)
		{
			// FragmentPagerAdapter calls this only when no fragment is tagged for the position
			// yet. The tag has the form "android:switcher:<container id>:<position>".
			return PlaceholderFragment.newInstance(position);
		}
		
		@Override
		public int getCount()
		{
			// Must equal COLUMNS.length; a larger count would index past the array.
			return 3;
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			switch (position)
			{
				case 0:
					return "شرح";
				case 1:
					return "ترجمه";
				case 2:
					return "متن";
			}
			return null;
		}
	}
	
	/**
	 * Shows one column of the row: position 0 Tafsir, 1 Pavaragi, 2 SearchField. The "query"
	 * extra, when given, is highlighted wherever it occurs.
	 */
	public static class PlaceholderFragment extends Fragment
	{
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Indexed by page position, and names the column that is read. For example position 1
		 * gives "SELECT Pavaragi FROM ...".
		 */
		private static final String[] COLUMNS = {"Tafsir", "Pavaragi", "SearchField"};
		Typeface tf;
		
		/**
		 * The position travels in the arguments Bundle, so a fragment the framework recreates
		 * still knows its column.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber)
		{
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(bundle);
			return fragment;
		}
		
		/**
		 * The framework needs a public no-argument constructor to recreate the fragment.
		 */
		public PlaceholderFragment()
		{
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState)
		{
			// Works only inside Content, since openDatabase belongs to that activity.
			SQLiteDatabase sql = ((Content) getActivity()).openDatabase();
			View rootView = inflater.inflate(R.layout.fragment_list, container, false);
			ListView lstTitle = rootView.findViewById(R.id.lstTitle);
			ScrollView mScrollView = rootView.findViewById(R.id.scrContent);
			TextView mTextView = rootView.findViewById(R.id.txtContent);
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
					getActivity().getApplicationContext());
			// setting_font values 0 to 3 each pick one asset font. When the key is unset it
			// defaults to 1.
			if (preferences.getInt("setting_font", 1) == 0)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/AdobeArabic.ttf");
			else if (preferences.getInt("setting_font", 1) == 1)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Gandom.ttf");
			else if (preferences.getInt("setting_font", 1) == 2)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Samim.ttf");
			else if (preferences.getInt("setting_font", 1) == 3)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Shabnam.ttf");
			mTextView.setTypeface(tf);
			// Size is in sp, with a default of 20 when setting_font_size is unset.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getInt("setting_font_size", 20));
			
			Cursor cursor = sql.rawQuery("SELECT " + COLUMNS[getArguments().getInt(ARG_SECTION_NUMBER)]
										 + " FROM WebSite_MetaDataDB22 where MetaDataID = ?",
										 new String[]{getActivity().getIntent().getStringExtra("num")});
			cursor.moveToFirst();
			String content = cursor.getString(0);
			cursor.close();
			
			// Digits are converted before Html.fromHtml, so markup becomes spans while digits in
			// the text come out Persian. SpannableString is used so highlight spans can be added.
			Spannable text = new SpannableString(Html.fromHtml(List.ConvertNumeric(content)));
			String query = getActivity().getIntent().getStringExtra("query");
			if (query != null && query.length() > 0)
			{
				// The query is converted the same way, so a typed "2" still matches the converted
				// text.
				query = List.ConvertNumeric(query);
				// Searching the rendered plain text means HTML tags never break or fake a match.
				int start = text.toString().indexOf(query);
				while (start >= 0)
				{
					text.setSpan(new BackgroundColorSpan(Color.YELLOW), start, start + query.length(),
								 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Resumes after the end of the current match, so matches never overlap. For
					// example "aa" in "aaaa" is marked at 0 and 2; the loop stops when indexOf
					// returns -1.
					start = text.toString().indexOf(query, start + query.length());
				}
			}
			// The layout is shared with list screens, so the list is hidden and the scrolling text
			// shown.
			lstTitle.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			mTextView.setText(text);
			return rootView;
		}
	}
}
