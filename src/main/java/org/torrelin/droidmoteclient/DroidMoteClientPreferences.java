/*
 * Shows the settings screen from the preferences XML and lets the user choose a touch profile for
 * the gamepad-to-touch option. Below API 20 the profiles_list preference is a list filled by
 * loadProfileFiles with .xml files found on external storage, and the chosen file's path is saved
 * under that key. From API 20 on the same key is set from a document picker whose content URI
 * comes back through onActivityResult; on API 23 and later the preference is disabled while the
 * read-storage permission is missing and enabled once onRequestPermissionsResult sees it granted.
 * Volume-up presses are consumed here.
 */
package org.torrelin.droidmoteclient;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DroidMoteClientPreferences extends AppCompatPreferenceActivity {

		
	/**
	 * Used only on the below-API-20 path; profilesPreference is its counterpart on the picker path
	 * and is enabled or disabled by the permission result.
	 */
	ListPreference profilesList;
    Preference profilesPreference;
	SharedPreferences sharedPreferences;
	boolean g2tEnabled;
	String selectedProfile;
	/**
	 * Parallel arrays filled by loadProfileFiles: the same index holds a file's name for display
	 * and its absolute path as the stored value.
	 */
	private CharSequence[] entries = null;
    private CharSequence[] entryValues = null;
    
    /**
     * Counts a read-only mount as available as well as a writable one; every other storage state
     * returns false.
     */
    public static boolean isExternalStorageAvailable() {

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

		return true;

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		 return true;

		}
		 return false;

    }
    

    
    /**
     * Collects profile candidates from the storage root, its Download folder and its droidmote
     * folder, in that order and without descending into subfolders. A file qualifies when the text
     * after its last dot contains xml: "/sdcard/Download/pad.xml" passes, "pad.xml.bak" fails
     * because its last part is "bak", and "pad.myxml" passes. Names and paths are added together,
     * so both lists keep matching indexes across all three folders.
     */
    private void loadProfileFiles()
   {

    	List<CharSequence> profileNames = new ArrayList<CharSequence>();
    	List<CharSequence> profilePaths = new ArrayList<CharSequence>();
		File externalDir = Environment.getExternalStorageDirectory();
		File folder = new File(externalDir, "/");
		if (folder.exists()) {
			for (File f : folder.listFiles()) {
				if (f.isFile()) {
					String filePath = f.getAbsolutePath();
					String[] pathTokens = filePath.split("\\.");
					if (pathTokens[pathTokens.length - 1].contains("xml")) {
						profilePaths.add(filePath);
						profileNames.add(f.getName());
					}
				}
				// Rebuilt after every directory entry, so once the loop ends the arrays hold every
				// match from this folder and the folders scanned before it.
				entries = profileNames.toArray(new CharSequence[profileNames.size()]);
				entryValues = profilePaths.toArray(new CharSequence[profilePaths.size()]);
			}
		}
		folder = new File(externalDir, "/Download");
		if (folder.exists()) {
			for (File f : folder.listFiles()) {
				if (f.isFile()) {
					String filePath = f.getAbsolutePath();
					String[] pathTokens = filePath.split("\\.");
					if (pathTokens[pathTokens.length - 1].contains("xml")) {
						profilePaths.add(filePath);
						profileNames.add(f.getName());
					}
				}
				entries = profileNames.toArray(new CharSequence[profileNames.size()]);
				entryValues = profilePaths.toArray(new CharSequence[profilePaths.size()]);
			}
		}
		folder = new File(externalDir, "/droidmote");
		if (folder.exists()) {
			for (File f : folder.listFiles()) {
				if (f.isFile()) {
					String filePath = f.getAbsolutePath();
					String[] pathTokens = filePath.split("\\.");
					if (pathTokens[pathTokens.length - 1].contains("xml")) {
						profilePaths.add(filePath);
						profileNames.add(f.getName());
					}
				}
				entries = profileNames.toArray(new CharSequence[profileNames.size()]);
				entryValues = profilePaths.toArray(new CharSequence[profilePaths.size()]);
			}
		}


    }

	public void showToast(final String toast)
    {
    	runOnUiThread(new Runnable() {
    		  public void run()
    		  {
    			  Toast.makeText(DroidMoteClientPreferences.this, toast, Toast.LENGTH_LONG).show();
    		  }
    		  });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {

        // 42 is the request code the document picker is started with below; a cancelled pick or a
        // missing result leaves the saved profile unchanged.
        if(requestCode==42 && resultCode==Activity.RESULT_OK && resultData!=null)
        {
            Uri uri=resultData.getData();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Uses the same key the list preference writes, so on this path the value is a content
            // URI string rather than a file path.
            editor.putString("profiles_list", uri.toString());
            editor.commit();
            // keeps the read grant for later starts of the app
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }

    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		setContentView(R.layout.preference);

		Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar2);
		setSupportActionBar(toolbar);


		final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrowmat);
		upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Loads the preference tree; every findPreference call below depends on it.
		addPreferencesFromResource(R.xml.preferences);

		CheckBoxPreference myPref1 = (CheckBoxPreference) findPreference("fckmouse");
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false when the option has never been set.
        g2tEnabled=sharedPreferences.getBoolean("checkG2T",false);
		// KITKAT_WATCH is API 20, so this branch runs on API 19 and below, where profiles are
		// picked from a list of scanned files.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH)
		{
			profilesList=(ListPreference) findPreference("profiles_list");
            if(isExternalStorageAvailable())
            {
                profilesList.setEnabled(true);
                loadProfileFiles();

                // Values are absolute paths and entries are file names, so selecting one saves its
                // path under profiles_list.
                profilesList.setEntryValues(entryValues);
                profilesList.setEntries(entries);
                // The "NULL" fallback contains no xml, so with nothing chosen the check below is
                // false.
                selectedProfile=sharedPreferences.getString("profiles_list","NULL");
                if(g2tEnabled && selectedProfile.contains("xml"))
                {

                }
            }
            else
            {
                profilesList.setEnabled(false);
                if(this.g2tEnabled) showToast("sdcard is busy, can't read touch profiles");
            }


			// Rescans storage, when it is available, on every click of the gamepad-to-touch
			// option, so profile files copied while the screen is open show up in the list.
			Preference gamepadToTouchPref = findPreference("checkG2T");
			gamepadToTouchPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				  public boolean onPreferenceClick(Preference preference)
	                {
                        if (isExternalStorageAvailable()) {
                            profilesList.setEnabled(true);
                            loadProfileFiles();
                            profilesList.setEntryValues(entryValues);
                            profilesList.setEntries(entries);
                        } else {
                            profilesList.setEnabled(false);
                            showToast("sdcard is busy, can't read touch profiles");
                        }
					  g2tEnabled=sharedPreferences.getBoolean("checkG2T",false);
                      selectedProfile=sharedPreferences.getString("profiles_list","NULL");
                        if(g2tEnabled && selectedProfile.contains("xml"))
                        {

                        }
					  return g2tEnabled;
	                }
				  });



			// Accepts every new value, so each selection is saved.
			Preference.OnPreferenceChangeListener profilesListener = new Preference.OnPreferenceChangeListener() {
				  public boolean onPreferenceChange(Preference preference, Object newValue)
	                {
	                	return true;
	                }
				  };
				findPreference("profiles_list").setOnPreferenceChangeListener(profilesListener);
		}
		else
		{
                // From API 20 on, profiles_list acts as a button that opens the system document
                // picker.
                profilesPreference = findPreference("profiles_list");
                // With the permission missing on API 23 and later, the request goes out with code
                // 62 and the preference is disabled until onRequestPermissionsResult sees the
                // grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            62);
                    profilesPreference.setEnabled(false);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        this.findPreference("profiles_list").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);

                                String[] mimetypes = {"application/xml", "text/xml"};

                                // ACTION_OPEN_DOCUMENT needs a type, so the wildcard is set and
                                // EXTRA_MIME_TYPES narrows the choice to the two XML types.
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

                                DroidMoteClientPreferences.this.startActivityForResult(intent, 42);
                                return true;
                            }
                        });
                    }
                    // Returns early because the picker listener is already attached in this
                    // branch.
                    return;
                }

		}
        // Reached on API 19 and below, where this condition is false, or on API 20 and later when
        // no permission request was needed; e.g. API 21 attaches the picker, API 19 keeps the
        // scanned list.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.findPreference("profiles_list").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    String[] mimetypes = {"application/xml", "text/xml"};

                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

                    // The picked document comes back in onActivityResult under request code 42.
                    DroidMoteClientPreferences.this.startActivityForResult(intent, 42);
                    return true;
                }
            });
        }


	}




	/**
	 * Consumes volume-up on key down here and on key up in onKeyUp, so it never reaches the
	 * default handling while this screen is focused; other keys pass through.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

		@Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
	        }
	        return super.onKeyUp(keyCode, event);
	    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 62 matches the permission request in onCreate; only the first result is read since
            // one permission is asked for.
            case 62: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    profilesPreference.setEnabled(true);
                } else {
                    profilesPreference.setEnabled(false);
                    showToast(getString(R.string.preferences_no_permissions));
                }
                return;
            }
        }
    }


}
