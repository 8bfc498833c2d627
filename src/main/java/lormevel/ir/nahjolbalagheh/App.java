package lormevel.ir.nahjolbalagheh;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context for code that has no context of its own at
 * hand, such as Splash.onCreate.
 */
public class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
