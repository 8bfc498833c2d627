/*
 * A home-screen widget that shows one randomly chosen entry from category 20947 of the bundled
 * "nahj.db" database, with its digits converted by ConvertNumeric. onUpdate fills the widget at
 * once, makes a tap on the text open Main, and starts a static Timer. The Timer's MyTime task
 * repeats the same query and pushes the result to every instance of this provider.
 */
package lormevel.ir.nahjolbalagheh;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.widget.RemoteViews;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Widget extends AppWidgetProvider {
	/**
	 * Shared by onUpdate and by MyTime.run on the timer's thread; each use opens, reads and closes
	 * its own cursor.
	 */
	Cursor cursor;
	Config config;
	// The one refresh timer, shared by every broadcast's provider instance.
	static Timer timer;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {


		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		remoteViews.setOnClickPendingIntent(R.id.txt, PendingIntent.getActivity(context, 0, new Intent(context, Main.class), 0));

		// An IOException from createDatabase is logged, and the widget is left as it is.
		config = new Config("nahj.db", 1, context);
		DatabaseHelper myDatabase = new DatabaseHelper(config);
		try {
			myDatabase.createDatabase();
		}
		catch (IOException e) {
			e.printStackTrace();
			return;
		}

		SQLiteDatabase db = myDatabase.getWritableDatabase();
		// group by MetaDataID collapses rows that share an id, and order by random() limit 1 picks
		// one of them. Column 0, Pavaragi, fills the body and column 1, Title, fills the heading.
		cursor = db.rawQuery("select Pavaragi, Title from WebSite_MetaDataDB22 where CategoryID = 20947 group by MetaDataID order by random() limit 1;", null);
		cursor.moveToFirst();
		// Digits are converted first; Html.fromHtml then parses the markup into styled text.
		remoteViews.setTextViewText(R.id.txt, Html.fromHtml(ConvertNumeric(cursor.getString(0))));
		remoteViews.setTextViewText(R.id.title, Html.fromHtml(ConvertNumeric(cursor.getString(1))));
		cursor.close();
		db.close();
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

		// Refresh the widget text every five minutes
		if (timer != null) timer.cancel();
		timer = new Timer ();
		// The first refresh runs after 1 ms, then every 300000 ms, which is 5 minutes. Each
		// onUpdate call replaces the previous Timer.
		timer.scheduleAtFixedRate(new MyTime(context, appWidgetManager), 1, 300000);
	}

	@Override
	public void onDisabled(Context context) {
		// The last widget is removed, so its refreshes stop.
		if (timer != null) timer.cancel();
	}
	public static String ConvertNumeric(String s) {
		return s.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3").replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9");
	}
	private class MyTime extends TimerTask {
		AppWidgetManager appWidgetManager;
		RemoteViews remoteViews;
		ComponentName thisWidget; 
		private Context context;
		/**
		 * The RemoteViews and ComponentName are built once; each run overwrites the text in the
		 * same RemoteViews before pushing it.
		 */
		public MyTime(Context context, AppWidgetManager appWidgetManager) {
			this.context = context;
			this.appWidgetManager = appWidgetManager;
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);  
			thisWidget = new ComponentName(context, Widget.class);
		}
		/**
		 * Runs on the Timer's background thread and reopens the database on every tick. An
		 * IOException only skips this tick; the task stays scheduled.
		 */
		@Override
		public void run() {			
			config = new Config("nahj.db", 1, context);
			DatabaseHelper myDatabase = new DatabaseHelper(config);
			try {
				myDatabase.createDatabase();
			}
			catch (IOException e) {
				e.printStackTrace();
				return;
			}
			SQLiteDatabase db = myDatabase.getWritableDatabase();

			cursor = db.rawQuery("select Pavaragi, Title from WebSite_MetaDataDB22 where CategoryID = 20947 group by MetaDataID order by random() limit 1;", null);
			cursor.moveToFirst();
			remoteViews.setTextViewText(R.id.txt, Html.fromHtml(ConvertNumeric(cursor.getString(0))));
			remoteViews.setTextViewText(R.id.title, Html.fromHtml(ConvertNumeric(cursor.getString(1))));
			cursor.close();
			db.close();
			// Updating by ComponentName refreshes every placed instance of this widget, not only
			// the ids that onUpdate received.
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}
	}
}
