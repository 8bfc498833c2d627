/*
 * Shows one entry, chosen by its MetaDataID in the "num" extra, across two tabs: its child rows
 * and its HTML comment text. The toolbar title comes from the "title" extra with its digits
 * converted. The options menu reads and toggles the entry's favorite flag in the LanguageID column
 * and links to home, favorites, settings, about and exit. Each tab is a PlaceholderFragment that
 * opens the database on its own and reads the same extras from the host activity. Returning from
 * Settings relaunches the activity so font choices are applied again.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class List extends AppCompatActivity
{
	SQLiteDatabase sql;
	Config config;
	Cursor cursor;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	SearchView searchView;
	MenuItem searchItem;
	MenuItem fav;
	/**
	 * Set to 1 only when Settings is opened; onResume then relaunches, and the new instance starts
	 * back at 0.
	 */
	int settingState = 0;
	/**
	 * Mirrors the current row's LanguageID: 0 means not favorite and 1 means favorite. It is
	 * loaded in onCreateOptionsMenu and flipped by the favorite button.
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
		actionBar.setTitle(ConvertNumeric(getIntent().getStringExtra("title")));
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		TabLayout tabLayout = findViewById(R.id.tabs);
		
		// Opens on page 1, the comment text tab, rather than on the child list.
		mViewPager.setCurrentItem(1);
		tabLayout.setupWithViewPager(mViewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		ImageView fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent search = new Intent(List.this, SearchDialog.class);
				startActivity(search);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_main, menu);
		fav = menu.findItem(R.id.action_favorite_button);
		
		config = new Config("nahj.db", 1, this);
		DatabaseHelper helper = new DatabaseHelper(config);
		try
		{
			helper.createDatabase();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		sql = helper.getWritableDatabase();
		// Precondition: a row with this MetaDataID exists, since getInt(0) reads the first result
		// row.
		cursor = sql.rawQuery("select LanguageID from WebSite_MetaDataDB22 " +
							  "where MetaDataID = ?",
							  new String[]{String.valueOf(getIntent().getStringExtra("num"))});
		cursor.moveToFirst();
		favState = cursor.getInt(0);
		cursor.close();
		// Any LanguageID other than 0 or 1 leaves the icon defined in the menu resource.
		if (favState == 0) fav.setIcon(R.drawable.unfav);
		if (favState == 1) fav.setIcon(R.drawable.fav);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case R.id.action_home:
				Intent homeIntent = new Intent(List.this, Main.class);
				homeIntent.putExtra("about", "software");
				startActivity(homeIntent);
				finish();
				return true;
			case R.id.action_favorite_button:
				config = new Config("nahj.db", 1, this);
				DatabaseHelper helper = new DatabaseHelper(config);
				try
				{
					helper.createDatabase();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				sql                 = helper.getWritableDatabase();
				ContentValues value = new ContentValues();
				// Writes the opposite of the current flag and updates favState and the icon
				// together, so the next tap reverses it. Favorite rereads the column on its next
				// restart.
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
				try
				{
					// Errors from the update are caught and printed; favState and the icon were
					// already changed before this call.
					sql.update("WebSite_MetaDataDB22", value, "MetaDataID=?",
							   new String[]{String.valueOf(getIntent().getStringExtra("num"))});
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return true;
			case R.id.action_favorite:
				Intent favorite = new Intent(List.this, Favorite.class);
				startActivity(favorite);
				return true;
			case R.id.action_settings:
				this.settingState = 1;
				Intent setting = new Intent(List.this, Settings.class);
				startActivity(setting);
				return true;
			case R.id.action_exit:
				Intent exitIntent = new Intent(List.this, Main.class);
				// Clears the activities above Main and hands it the exit extra set to true.
				exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				exitIntent.putExtra("exit", true);
				startActivity(exitIntent);
				finish();
				return true;
			case R.id.action_about_us:
				Intent about_us = new Intent(List.this, About.class);
				about_us.putExtra("about", "us");
				startActivity(about_us);
				return true;
			case R.id.action_about_software:
				Intent about_software = new Intent(List.this, About.class);
				about_software.putExtra("about", "software");
				startActivity(about_software);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Replaces each ASCII digit with the matching Extended Arabic-Indic digit, one replace call
	 * per digit, and leaves other characters unchanged. For example, "Title 12" becomes "Title
	 * ۱۲". num must not be null.
	 */
	public static String ConvertNumeric(String num)
	{
		String ConvertedNumeric = num;
		ConvertedNumeric = ConvertedNumeric.replace("0", "۰");
		ConvertedNumeric = ConvertedNumeric.replace("1", "۱");
		ConvertedNumeric = ConvertedNumeric.replace("2", "۲");
		ConvertedNumeric = ConvertedNumeric.replace("3", "۳");
		ConvertedNumeric = ConvertedNumeric.replace("4", "۴");
		ConvertedNumeric = ConvertedNumeric.replace("5", "۵");
		ConvertedNumeric = ConvertedNumeric.replace("6", "۶");
		ConvertedNumeric = ConvertedNumeric.replace("7", "۷");
		ConvertedNumeric = ConvertedNumeric.replace("8", "۸");
		ConvertedNumeric = ConvertedNumeric.replace("9", "۹");
		return ConvertedNumeric;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Relaunches only after Settings was opened, so the fragments rebuild with the current
		// font and size preferences.
		if (settingState == 1) reload();
	}
	
	/**
	 * Two fixed pages. getItem passes position + 1, so page 0 builds section 1 (the child list)
	 * and page 1 builds section 2 (the comment text).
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
			return PlaceholderFragment.newInstance(position + 1);
		}
		
		@Override
		public int getCount()
		{
			return 2;
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			switch (position)
			{
				case 0:
					return "فهرست";
				case 1:
					return "توضیحات";
			}
			return null;
		}
	}
	
	public static class PlaceholderFragment extends Fragment
	{
		/**
		 * Bundle key for the 1-based section number that decides what onCreateView builds.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		String content;
		ListAdapter lstAdapter;
		ArrayList<String> arrayTitle, arrayId;
		SQLiteDatabase sql;
		Config config;
		Cursor cursor;
		Typeface tf;
		
		/**
		 * Stores the section number in the arguments, which the framework keeps when it recreates
		 * the fragment through the empty constructor.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber)
		{
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(bundle);
			return fragment;
		}
		
		public PlaceholderFragment()
		{
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState)
		{
			arrayTitle = new ArrayList<>();
			arrayId = new ArrayList<>();
			config = new Config("nahj.db", 1, getActivity());
			DatabaseHelper helper = new DatabaseHelper(config);
			try
			{
				helper.createDatabase();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			sql = helper.getWritableDatabase();
			
			View rootView = inflater.inflate(R.layout.fragment_list, container, false);
			ListView lstTitle = rootView.findViewById(R.id.lstTitle);
			ScrollView mScrollView = rootView.findViewById(R.id.scrContent);
			TextView mTextView = rootView.findViewById(R.id.txtContent);
			
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
					getActivity().getApplicationContext());
			
			// setting_font picks one of four asset fonts, 0 to 3, and defaults to 1; any other
			// value leaves tf unset for this fragment.
			if (preferences.getInt("setting_font", 1) == 0)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/AdobeArabic.ttf");
			else if (preferences.getInt("setting_font", 1) == 1)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Gandom.ttf");
			else if (preferences.getInt("setting_font", 1) == 2)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Samim.ttf");
			else if (preferences.getInt("setting_font", 1) == 3)
				tf = Typeface.createFromAsset(getActivity().getAssets(), "font/Shabnam.ttf");
			
			mTextView.setTypeface(tf);
			// Size is read from setting_font_size in sp, 20 when unset.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getInt("setting_font_size", 20));
			
			// Section 1 lists child rows whose ParentID equals this entry's MetaDataID, in
			// ascending id order.
			if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 1)
			{
				cursor = sql.rawQuery("SELECT Title, MetaDataID FROM WebSite_MetaDataDB22 " +
									  "where ParentID = ? order by MetaDataID asc",
									  new String[]{String.valueOf(getActivity().getIntent().getStringExtra("num"))});
				while (cursor.moveToNext())
				{
					arrayTitle.add(cursor.getString(0));
					arrayId.add(cursor.getString(1));
					// Visibility and the adapter are set inside the loop, so with no child rows
					// the layout's default visibility stays and no adapter is attached.
					lstTitle.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.GONE);
					lstAdapter = new ListAdapter(getActivity(), arrayTitle);
					lstAdapter.notifyDataSetChanged();
					lstTitle.setAdapter(lstAdapter);
				}
			} else if (getArguments().getInt(ARG_SECTION_NUMBER, 1) == 2)
			{
				// Section 2 reads the single Comment value of this entry.
				cursor = sql.rawQuery("SELECT Comment FROM WebSite_MetaDataDB22 " +
									  "where MetaDataID = ?",
									  new String[]{String.valueOf(getActivity().getIntent().getStringExtra("num"))});
				cursor.moveToFirst();
				content = cursor.getString(0);
				
				lstTitle.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				// Digits are converted before Html.fromHtml, so digits inside the markup are
				// replaced as well as those in the visible text.
				mTextView.setText(Html.fromHtml(ConvertNumeric(content)));
			}
			cursor.close();
			lstTitle.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Children always open Content, passing the child's id and title under the
					// same extra names this activity reads.
					Intent intent = new Intent(getActivity(), Content.class);
					intent.putExtra("num", arrayId.get(position));
					intent.putExtra("title", arrayTitle.get(position));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
			// Adds two blank lines after whatever text the view already holds.
			mTextView.append("\n\n");
			
			return rootView;
		}
	}
	
	/**
	 * Restarts from its own intent with animations suppressed, putting back the same num and title
	 * extras; here startActivity runs before finish.
	 */
	public void reload()
	{
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("num", getIntent().getStringExtra("num"));
		intent.putExtra("title", getIntent().getStringExtra("title"));
		overridePendingTransition(0, 0);
		startActivity(intent);
		finish();
	}
}
