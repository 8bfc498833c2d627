/*
 * Shows the launch screen, sizes its header and footer images from the display, and unpacks a
 * bundled zip asset to external storage before moving on to Main. On Android 6.0 and later,
 * missing runtime permissions are requested first, and startEveryThing is reached from the
 * permission callback. While "extractDB2" is true, AsyncLoadDB does the extraction and its
 * onPostExecute starts mSplashThread; otherwise mSplashThread starts at once. That thread waits up
 * to three seconds, and a touch wakes it early.
 */
package lormevel.ir.nahjolbalagheh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {
	private Thread mSplashThread, tizerThread;
	LinearLayout llWait;
	DisplayMetrics metrics;
	PackageInfo pInfo;
	ImageView imgHeader, imgFooter;
	SharedPreferences shp;
	String zipFile;
	/**
	 * Built from the external storage root once, when the activity object is constructed.
	 */
	String unzipLocation = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/lormevel.ir.nahjolbalagheh/";
	int perm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		perm = 0;
		setContentView(R.layout.splash);
		final Splash splashScreen = this;

		//-------------------------------------------------------------------------RESPONSIVE STARTS------------------------------------------------------------------------------		
		imgHeader = findViewById(R.id.imgHeader);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		// Scales from a 1080 x 1920 reference, multiplying before the integer division. On a 720 x
		// 1280 screen, headerHeight = 110 * 1280 / 1920 = 73 and headerMargin = 98 * 720 / 1080 =
		// 65.
		int headerHeight = (110 * screenHeight) / 1920;
		int headerMargin = (98 * screenWidth) / 1080;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgHeader.getLayoutParams());
		params.setMargins(headerMargin, headerHeight, headerMargin, headerHeight);
		imgHeader.setLayoutParams(params);



		imgFooter = findViewById(R.id.imgFooter);

		// On 720 x 1280 this gives a bottom margin of 173 and side margins of 123.
		int footerHeight = (260 * screenHeight) / 1920;
		int footerMargin = (185 * screenWidth) / 1080;

		// Edits the existing params object in place, so its other fields and the top margin stay
		// as the layout set them.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imgFooter.getLayoutParams();
		mlp.bottomMargin = footerHeight;
		mlp.leftMargin = footerMargin;
		mlp.rightMargin = footerMargin;
		imgFooter.setLayoutParams(mlp);

		//-------------------------------------------------------------------------RESPONSIVE ENDS------------------------------------------------------------------------------		
		llWait = findViewById(R.id.llWait);

		shp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
		// Inside this Thread subclass, this is mSplashThread itself, so onTouchEvent's notifyAll
		// on the same object ends the three-second wait early. An interrupt also just ends the
		// wait.
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						wait(3000);
					}
				} catch (InterruptedException ex) {
				}

				finish();

				// Run next activity
				Intent intent = new Intent();
				intent.setClass(splashScreen,Main.class);
				startActivity(intent);
			}
		};
		tizerThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						wait(3000);
					}
				} catch (InterruptedException ex) {
				}

				finish();

				// Run next activity
				Intent intent = new Intent();
				intent.setClass(Splash.this, Tizer.class);
				startActivity(intent);
			}
		};
		// Below API 23, permissions are granted at install, so the work starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission();
		}else{
			startEveryThing();
		}
	}
	public void startEveryThing(){
		shp = PreferenceManager.getDefaultSharedPreferences(Splash.this);
		// The key is absent on first run and reads as true. AsyncLoadDB sets it false only after
		// unzipping, so later launches skip straight to the timer thread.
		if (shp.getBoolean("extractDB2", true)){
			new AsyncLoadDB().execute();
		}
		else {
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mSplashThread.start();
		}
	}

	private class AsyncLoadDB extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			llWait.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// The asset is first written to a file in the cache directory, whose path is handed to
			// Decompress. An existing file there is reused rather than copied again.
			File file = new File (getCacheDir()+"/nahj2.zip");
			if(!file.exists()) {
				try {
					InputStream is = getAssets().open("nahj2.zip");

					int size = is.available();

					// Read the entire asset into a local byte buffer.
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();

					FileOutputStream fos = new FileOutputStream(file);
					fos.write(buffer);
					fos.close();
				} catch (Exception e) {
					// Rethrowing ends the task here, so unzipping is never attempted after a
					// failed copy.
					throw new RuntimeException(e);
				}
			}
			zipFile = file.getPath();
			Decompress unzip = new Decompress(zipFile,  unzipLocation);
			unzip.unzip();

			SharedPreferences.Editor mEditor = shp.edit();
			// Written only after unzip returns, so a run that stops earlier extracts again on the
			// next launch.
			mEditor.putBoolean("extractDB2", false).commit();

			Log.i("OK", "Copied");

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			llWait.setVisibility(View.GONE);
			try {
				// Runs on the UI thread; emptying the cache removes the copied zip, which was only
				// needed for unzipping.
				trimCache(Splash.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mSplashThread.start();
		}
	}
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Deletes children depth-first because File.delete fails on a non-empty directory. The first
	 * child that cannot be removed stops the walk and returns false. A plain file skips the loop,
	 * and the given directory itself is deleted last.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Only a press wakes the thread, and notifyAll needs the monitor that mSplashThread waits
		// on. Returning true consumes every touch event.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (mSplashThread) {
				mSplashThread.notifyAll();
			}
		}		
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Only permissions not yet granted are requested, together, under request code 12, which
	 * onRequestPermissionsResult matches.
	 */
	public void checkPermission(){
		int hasPermissionSDCard = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int hasPermissioInternet = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.INTERNET);
		int hasPermissioAccessNetworkState = ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_NETWORK_STATE);

		List<String> permissions = new ArrayList<>();
		if (hasPermissionSDCard != PackageManager.PERMISSION_GRANTED) {
			permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (hasPermissioInternet != PackageManager.PERMISSION_GRANTED) {
			permissions.add(android.Manifest.permission.INTERNET);
		}
		if (hasPermissioAccessNetworkState != PackageManager.PERMISSION_GRANTED) {
			permissions.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
		}


		if (!permissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 12);
		}else{
			startEveryThing();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 12:
				// Each entry is handled on its own: every granted one calls startEveryThing, and
				// any denied one shows a long toast and finishes the splash. If the request is
				// interrupted, the arrays are empty and nothing happens.
				for (int i=0 ; i<permissions.length ; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						startEveryThing();
					} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Toast.makeText(this, "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0639\u062f\u0645 \u0627\u0639\u0637\u0627\u06cc \u0645\u062c\u0648\u0632 \u0628\u0647 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0627\u0632 \u0627\u062c\u0631\u0627\u06cc \u0635\u062d\u06cc\u062d \u0622\u0646 \u062c\u0644\u0648\u06af\u06cc\u0631\u06cc \u0646\u0645\u0648\u062f\u06cc\u062f. \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
						finish();
					}
				}


				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
