/*
 * Lets the user tune four touchpad values (mouse acceleration, mouse sensitivity, air-mouse
 * sensitivity and scrolling) with seek bars, and writes each bar's progress straight to the
 * default shared preferences. onCreate inflates the layout and toolbar, and onStart attaches one
 * change listener per bar plus the OK and Defaults buttons. onResume then fetches the preferences
 * and moves each bar to its stored value. Listeners are attached before onResume runs, so loading
 * also fires the listener and writes the same numbers back. Every later drag or Defaults press is
 * saved at once, so there is no separate save step.
 */
package org.torrelin.droidmoteclient;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

public class DroidMoteClientTouchPadSetting extends AppCompatActivity {
	SharedPreferences preferences=null;
	View touchPadView;

	/**
	 * All four seek bars share this listener, and the bar's id picks the preference key. A bar
	 * with any other id changes nothing. The fromUser flag is ignored, so progress set in code is
	 * saved exactly like a drag.
	 */
	private class SeekBarProgressListener implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		  if (seekBar.getId()==R.id.mouse_acceleration_seek) {
			  savePreference("mouse_acceleration",progress);
		  }
		  if (seekBar.getId()==R.id.mouse_sensitivity_seek) {
			  savePreference("mouse_sensitivity",progress);
		  }
		  if (seekBar.getId()==R.id.airmouse_sensitivity_seek) {
			  savePreference("airmouse_sensitivity",progress);
		  }		  
		  if (seekBar.getId()==R.id.mouse_scrolling_seek) {
			  savePreference("mouse_scrolling",progress);
		  } 
	}


		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	private void setupListeners() {
		touchPadView = findViewById(R.id.touchpad_settings_view);
		SeekBar mouseAccelSeek=(SeekBar)findViewById(R.id.mouse_acceleration_seek);
		mouseAccelSeek.setOnSeekBarChangeListener(new SeekBarProgressListener());
		SeekBar airMouseSeek=(SeekBar)findViewById(R.id.airmouse_sensitivity_seek);
		airMouseSeek.setOnSeekBarChangeListener(new SeekBarProgressListener());
		SeekBar sensitivitySeekBar=(SeekBar)findViewById(R.id.mouse_sensitivity_seek);
		sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener());
		SeekBar mouseScrollSeek=(SeekBar)findViewById(R.id.mouse_scrolling_seek);
		mouseScrollSeek.setOnSeekBarChangeListener(new SeekBarProgressListener());
		findViewById(R.id.touchpad_settings_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.touchpad_settings_defaults).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Defaults go through setProgress, so the listener stores them. Acceleration and
				// sensitivity get 50, and air-mouse and scrolling get 8, which match the fallbacks
				// read in onResume.
				setSeekBarValue(R.id.mouse_acceleration_seek, 50);
				setSeekBarValue(R.id.mouse_sensitivity_seek, 50);
				setSeekBarValue(R.id.airmouse_sensitivity_seek, 8);
				setSeekBarValue(R.id.mouse_scrolling_seek, 8);
			}
		});
	}
	
	/**
	 * Writes one int under the given key and commits synchronously. Until onResume has assigned
	 * preferences, the call is silently skipped.
	 */
	private void savePreference(String key, int value) {
		if (preferences!=null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}
	/**
	 * Looks the bar up by id on each call. When the value changes, setProgress notifies the
	 * attached listener, so once listeners exist this both moves the bar and saves the value.
	 */
	private void setSeekBarValue(int id, int value) {
		SeekBar bar=(SeekBar) findViewById(id);
		bar.setProgress(value);
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the action bar.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.touchpad_setting);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar2));
		// The arrow is tinted white with SRC_ATOP, so only its opaque pixels take the colour, and
		// is then used as the toolbar's home indicator.
		Drawable upArrow=ContextCompat.getDrawable(this, R.drawable.arrowmat);
		upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// preferences must be assigned before the bars are moved, or the listener's writes would
		// be skipped.
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		setSeekBarValue(R.id.mouse_sensitivity_seek,preferences.getInt("mouse_sensitivity", 50));
		setSeekBarValue(R.id.airmouse_sensitivity_seek,preferences.getInt("airmouse_sensitivity", 8));
		setSeekBarValue(R.id.mouse_acceleration_seek,preferences.getInt("mouse_acceleration", 50));
		setSeekBarValue(R.id.mouse_scrolling_seek,preferences.getInt("mouse_scrolling", 8));
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Fresh listeners are attached on every start, replacing any from an earlier start.
		// onResume runs after this and relies on them being in place.
		setupListeners();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
