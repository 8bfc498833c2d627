package lormevel.ir.nahjolbalagheh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Goes on to Main and finishes, so it stays off the back stack as the splash does.
 */
public class Tizer extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Tizer.this, Main.class));
		finish();
	}
}
