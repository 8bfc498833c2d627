/*
 * Lists the rows of WebSite_MetaDataDB22 whose LanguageID is 1 as tappable titles. LanguageID is
 * the column that List's favorite button sets to 1 and back to 0. Titles, ids and parent ids go
 * into three parallel lists, so one tap position indexes all three. A tap opens List or Content,
 * and each return to this activity restarts it so toggles made elsewhere appear.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Favorite extends AppCompatActivity
{
	ListView lstTitle;
	ListAdapter lstAdapter;
	/**
	 * Parallel lists filled row by row in onCreate; index i in each list refers to the same
	 * database row.
	 */
	ArrayList<String> arrayTitle, arrayId, arrayParent;
	Cursor cursor;
	SQLiteDatabase sql;
	Config config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.action_favorite);
		
		arrayTitle = new ArrayList<>();
		arrayId = new ArrayList<>();
		arrayParent = new ArrayList<>();
		
		// An IOException from createDatabase is only printed, and the database is still opened
		// afterwards.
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
		cursor = sql.rawQuery("SELECT Title, MetaDataID, ParentID FROM WebSite_MetaDataDB22 " +
							  "where LanguageID = 1", null);
		
		while (cursor.moveToNext())
		{
			arrayTitle.add(cursor.getString(0));
			arrayId.add(cursor.getString(1));
			// ParentID is stored as text so the tap handler can compare it with "0".
			arrayParent.add(String.valueOf(cursor.getInt(2)));
		}
		cursor.close();
		
		lstTitle        = findViewById(R.id.lstTitle);
		lstAdapter      = new ListAdapter(this, arrayTitle);
		lstAdapter.notifyDataSetChanged();
		lstTitle.setAdapter(lstAdapter);
		
		lstTitle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only top-level rows (ParentID 0) whose title lacks the literal word go to List's
				// child listing; every other row opens Content directly.
				if (!(arrayTitle.get(position).contains("حکمت")) && arrayParent.get(position).equals("0"))
				{
					Intent list = new Intent(Favorite.this, List.class);
					list.putExtra("num", arrayId.get(position));
					list.putExtra("title", arrayTitle.get(position));
					startActivity(list);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} else
				{
					Intent content = new Intent(Favorite.this, Content.class);
					content.putExtra("num", arrayId.get(position));
					content.putExtra("title", arrayTitle.get(position));
					startActivity(content);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
	}
	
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
	 * Runs when the user comes back, for example from List after toggling a favorite, so the query
	 * in onCreate is run again.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		reload();
	}
}
