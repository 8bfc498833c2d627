/*
 * Shows one of two fixed texts under a matching toolbar title. When the "about" extra is "us" it
 * shows the about-us text; any other value, including a missing extra, gets the about-software
 * text.
 */
package lormevel.ir.nahjolbalagheh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shows a text about the app ("about" = "software") or about its makers ("about" = "us").
 */
public class About extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		TextView txtAbout = findViewById(R.id.txtAbout);
		// The constant is on the left of equals, so a missing extra gives false rather than
		// throwing.
		if ("us".equals(getIntent().getStringExtra("about"))) {
			getSupportActionBar().setTitle(R.string.action_about_us);
			txtAbout.setText(R.string.about_us);
		} else {
			getSupportActionBar().setTitle(R.string.action_about_software);
			txtAbout.setText(R.string.about_software);
		}
	}
}
