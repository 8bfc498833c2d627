/*
 * Lets the user pick one of four reading fonts and a text size. Both are kept in the default
 * SharedPreferences, as the integer "setting_font" (0 to 3) and as "setting_font_size". onCreate
 * restores both controls from the stored values before it attaches any listener, so the restore
 * never writes back or calls reload. Each font checkbox then acts as part of a radio group: its
 * listener checks itself, clears the other three, commits its index and calls reload.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class Settings extends AppCompatActivity {
	SeekBar sliderNumber;
	TextView txtType, txtSize, txtTitle, txtAdobe, txtGandom, txtSamim, txtShabnam;
	CheckBox chkAdobe, chkGandom, chkSamim, chkShabnam;
	SharedPreferences shp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.action_settings);

		shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		//-----------------------------------------------------------------------TEXTS---------------------------------------------------------------------
		txtType = findViewById(R.id.txtType);
		txtAdobe = findViewById(R.id.txtAdobe);
		txtGandom = findViewById(R.id.txtGandom);
		txtSamim = findViewById(R.id.txtSamim);
		txtShabnam = findViewById(R.id.txtShabnam);
		txtSize = findViewById(R.id.txtSize);

		sliderNumber = findViewById(R.id.sliderNumber);

		// One Gandom face from assets is shared by all six labels, so these labels keep it
		// whatever font is stored.
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/Gandom.ttf");
		txtType.setTypeface(tf);
		txtAdobe.setTypeface(tf);
		txtGandom.setTypeface(tf);
		txtSamim.setTypeface(tf);
		txtShabnam.setTypeface(tf);
		txtSize.setTypeface(tf);


		chkAdobe = findViewById(R.id.chkAdobe);
		chkGandom = findViewById(R.id.chkGandom);
		chkSamim = findViewById(R.id.chkSamim);
		chkShabnam = findViewById(R.id.chkShabnam);

		// Index 0 maps to chkAdobe, 1 to chkGandom, 2 to chkSamim and 3 to chkShabnam, matching
		// what the listeners write. A missing key reads as 0, so a first visit shows chkAdobe
		// checked, and any other stored value leaves all four unchecked.
		if (shp.getInt("setting_font", 0) == 0) {
			chkAdobe.setChecked(true);
			chkGandom.setChecked(false);
			chkSamim.setChecked(false);
			chkShabnam.setChecked(false);
		} else if (shp.getInt("setting_font", 0) == 1) {
			chkAdobe.setChecked(false);
			chkGandom.setChecked(true);
			chkSamim.setChecked(false);
			chkShabnam.setChecked(false);
		} else if (shp.getInt("setting_font", 0) == 2) {
			chkAdobe.setChecked(false);
			chkGandom.setChecked(false);
			chkSamim.setChecked(true);
			chkShabnam.setChecked(false);
		} else if (shp.getInt("setting_font", 0) == 3) {
			chkAdobe.setChecked(false);
			chkGandom.setChecked(false);
			chkSamim.setChecked(false);
			chkShabnam.setChecked(true);
		}


		//----------------------------------------------------------------------SLIDER-TEXT----------------------------------------------------------------
		sliderNumber.setProgress(shp.getInt("setting_font_size", 20));

		sliderNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Every progress change is committed, whether fromUser is true or not. commit writes
			// synchronously, so a drag may store several intermediate values, and the last one is
			// what remains.
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = shp.edit();
				editor.putInt("setting_font_size", progress);
				editor.commit();
			}

			public void onStartTrackingTouch(SeekBar seek) {
			}

			public void onStopTrackingTouch(SeekBar seek) {
			}
		});

		//--------------------------------------------------------------------CHECKBOXES----------------------------------------------------------------------
		chkAdobe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked is ignored: whichever way the tap toggled this box, it ends checked.
				// Clearing the other three boxes gives the one-of-four behaviour.
				chkAdobe.setChecked(true);
				chkGandom.setChecked(false);
				chkSamim.setChecked(false);
				chkShabnam.setChecked(false);

				shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = shp.edit();
				editor.putInt("setting_font", 0);
				editor.commit();

				// commit has already finished writing, so the new index is stored before reload
				// calls startActivity.
				reload();
			}
		});
		chkGandom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				chkGandom.setChecked(true);
				chkAdobe.setChecked(false);
				chkSamim.setChecked(false);
				chkShabnam.setChecked(false);
				shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = shp.edit();
				// Same steps as chkAdobe's listener, with index 1.
				editor.putInt("setting_font", 1);
				editor.commit();

				reload();
			}
		});
		chkSamim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				chkSamim.setChecked(true);
				chkGandom.setChecked(false);
				chkAdobe.setChecked(false);
				chkShabnam.setChecked(false);

				shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = shp.edit();
				editor.putInt("setting_font", 2);
				editor.commit();

				reload();
			}
		});
		chkShabnam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				chkShabnam.setChecked(true);
				chkSamim.setChecked(false);
				chkGandom.setChecked(false);
				chkAdobe.setChecked(false);

				shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = shp.edit();
				// Index 3 matches the last branch of the restore in onCreate.
				editor.putInt("setting_font", 3);
				editor.commit();

				reload();
			}
		});
	}
	/**
	 * Passes the intent this screen was launched with back to startActivity, with
	 * FLAG_ACTIVITY_NO_ANIMATION and FLAG_ACTIVITY_SINGLE_TOP added, and then finishes this
	 * instance. The two overridePendingTransition(0, 0) calls ask for no transition animation.
	 */
	public void reload() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		overridePendingTransition(0, 0);
		startActivity(intent);
		finish();
	}
}
