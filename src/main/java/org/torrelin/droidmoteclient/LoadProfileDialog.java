/*
 * Lets the user choose a touch-profile XML file and records the choice in the default shared
 * preferences under "profiles_list". Below API 19 it reads external storage itself, lists the XML
 * files it finds as single-choice rows, and stores the chosen path and row index. On API 23 and
 * above it first requires the read-storage permission, under request code 62. It then opens the
 * system document picker for XML types, under request code 42, and stores the returned URI string.
 * The list dialog closes the activity when a row is picked or the list is cancelled.
 */
package org.torrelin.droidmoteclient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadProfileDialog extends Activity {
	private String selectedProfile = "";
	/**
	 * profileNames and profilePaths are parallel arrays filled by scanProfileFiles. Row i of the
	 * dialog shows profileNames[i], and choosing it stores profilePaths[i].
	 */
	private CharSequence[] profileNames = null;
	private CharSequence[] profilePaths = null;
	/**
	 * Row to pre-check in the list. The value -1, which is also the default when no
	 * "profile_selection" is stored, checks no row.
	 */
	Integer selectedIndex=-1;

	
	/**
	 * Scans storage and shows the list when external storage is mounted, even read-only. On API
	 * 23+ without the read permission it only requests it and returns; onRequestPermissionsResult
	 * handles the grant. When storage is unavailable, the toast appears only while
	 * DroidMoteClientActivity.gamepadToTouchEnabled is set; otherwise nothing is shown.
	 */
	private void loadProfiles() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 62 );
				return;
			}
			if (isStorageMounted()) {
				scanProfileFiles();
				showProfileDialog();
			} else {
		        if (!DroidMoteClientActivity.gamepadToTouchEnabled) {
					return;
		        }
				showToast("sdcard is busy, can't read touch profiles");
			}
		} else {
			if (isStorageMounted()) {
				scanProfileFiles();
				showProfileDialog();
			} else {
				if (!DroidMoteClientActivity.gamepadToTouchEnabled) {
					return;
				} else {
					showToast("sdcard is busy, can't read touch profiles");
				}
			}
		}
	}


	private void showProfileDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				LoadProfileDialog.this);
		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.preferences_profiles_list_title));
		// Choosing a row acts at once: it sets DroidMoteClientActivity.layoutName, then commits
		// the path under "profiles_list" and the index under "profile_selection". It then closes
		// both the dialog and the activity.
		alertDialog.setSingleChoiceItems(profileNames, selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedProfile = (String) profilePaths[which];
				DroidMoteClientActivity.layoutName=selectedProfile;
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(getApplication());
				SharedPreferences.Editor edit = sharedPrefs.edit();
				edit.putString("profiles_list", selectedProfile);
				edit.putInt("profile_selection", which);
				edit.commit();
				dialog.dismiss();
				finish();
			}
		});
		alertDialog.setPositiveButton("Load",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// on pressing cancel button
		alertDialog.setNegativeButton(getString(R.string.connection_button_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		// Showing Alert Message
		AlertDialog dialog = alertDialog.create();
		dialog.show();
		// The positive button has an empty handler, so it is disabled and hidden. AlertDialog
		// buttons only exist once the dialog has been shown, so this must come after show().
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(false);
        button.setVisibility(View.GONE);		
	}

	/**
	 * Read-only media counts as mounted, since profiles are only read.
	 */
	private boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans the storage root, then Download, then droidmote, adding to the same two lists, so
	 * indices in both arrays line up across all three folders. Only files directly inside each
	 * folder are considered. A file qualifies when the text after the last dot in its path
	 * contains "xml". For example, "/sdcard/Download/pad.xml" splits into [..., "xml"] and is
	 * kept, while "notes.txt" ends in "txt" and is skipped. The field arrays are rebuilt from the
	 * lists after each entry, so they hold every match found so far.
	 */
	private void scanProfileFiles() {
		List<CharSequence> profilePaths = new ArrayList<CharSequence>();
		List<CharSequence> profileNames = new ArrayList<CharSequence>();
		File externalDir = Environment.getExternalStorageDirectory();
		File externalFiles = new File(externalDir, "/");
		if (externalFiles.exists()) {
			for (File file : externalFiles.listFiles()) {
				if (file.isFile()) {
					String filePath = file.getAbsolutePath();
					String[] fileTokens = filePath.split("\\.");

					if (fileTokens[fileTokens.length - 1].contains("xml")) {
						profilePaths.add(filePath);
						profileNames.add(file.getName());
					}
				}
				LoadProfileDialog.this.profileNames = profileNames
						.toArray(new CharSequence[profileNames.size()]);
				LoadProfileDialog.this.profilePaths = profilePaths
						.toArray(new CharSequence[profilePaths.size()]);
			}
		}
		// check Download folder
		File downDir = new File(externalDir, "/Download");
		if (downDir.exists()) {
			for (File file : downDir.listFiles()) {
				if (file.isFile()) {
					String filePath = file.getAbsolutePath();
					String[] fileTokens = filePath.split("\\.");

					if (fileTokens[fileTokens.length - 1].contains("xml")) {
						profilePaths.add(filePath);
						profileNames.add(file.getName());
					}
				}
				LoadProfileDialog.this.profileNames = profileNames
						.toArray(new CharSequence[profileNames.size()]);
				LoadProfileDialog.this.profilePaths = profilePaths
						.toArray(new CharSequence[profilePaths.size()]);
			}
		}

		// check droidmote folder
		File droidDir = new File(externalDir, "/droidmote");
		if (droidDir.exists()) {
			for (File file : droidDir.listFiles()) {
				if (file.isFile()) {
					String filePath = file.getAbsolutePath();
					String[] fileTokens = filePath.split("\\.");

					if (fileTokens[fileTokens.length - 1].contains("xml")) {
						profilePaths.add(filePath);
						profileNames.add(file.getName());
					}
				}
				LoadProfileDialog.this.profileNames = profileNames
						.toArray(new CharSequence[profileNames.size()]);
				LoadProfileDialog.this.profilePaths = profilePaths
						.toArray(new CharSequence[profilePaths.size()]);
			}
		}
	}

	/**
	 * Posts the toast to the UI thread, so it may be called from any thread.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LoadProfileDialog.this, toast, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Handles only the document picker's code 42. A cancelled picker or a missing intent leaves
	 * preferences unchanged. Only the URI string is stored; layoutName and "profile_selection" are
	 * not touched. The (transparent) activity then closes, as the list dialog does, so the main
	 * screen resumes and loads the chosen profile. The read grant on the document is kept.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		// check if my request code is one i recognize
		if (requestCode == 42) {
			// check if the request was successful or not
			if (resultCode == Activity.RESULT_OK) {
				if (returnedIntent != null) {
					Uri uri = returnedIntent.getData();
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor edit = sharedPrefs.edit();
					edit.putString("profiles_list", uri.toString());
					edit.commit();
					// keeps the read grant for later starts of the app
					getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Below API 19 the stored row index is restored first, so the list opens with that row
		// checked. From API 23 the permission check comes before the document picker.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			selectedIndex=sharedPref.getInt("profile_selection", -1);
			loadProfiles();
		} else {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 62 );
				return;
			}
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			String[] mimetypes = {"application/xml","text/xml"};
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
			startActivityForResult(intent, 42);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Continues the code-62 request after the user answers. On a grant below API 19 it repeats
	 * loadProfiles' scan-and-show path; otherwise it opens the same XML document picker as
	 * onCreate. A denial, or an empty result from an interrupted request, shows the no-permission
	 * toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 62:
				if ((grantResults.length > 0) && grantResults[0]==PackageManager.PERMISSION_GRANTED) { 
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						if (isStorageMounted()) {
							scanProfileFiles();
							showProfileDialog();
						} else {
							if (!DroidMoteClientActivity.gamepadToTouchEnabled) {
								return;
							}
							showToast("sdcard is busy, can't read touch profiles");
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						String[] mimetypes = {"application/xml","text/xml"};
						intent.setType("*/*");
						intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
						startActivityForResult(intent, 42);
					}
				} else {
					showToast(getString(R.string.preferences_no_permissions));
				}
		}
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
