package org.torrelin.droidmoteclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved servers of PopListView: name/ip rows in DatabaseHelper's "servers" table, so every
 * instance sees the same list. getServers() lists them in the order they were added.
 */
public class ServerStore {

	private final DatabaseHelper databaseHelper;

	public ServerStore(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}

	public void addServer(String name, String ip) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("ip", ip);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.insert("servers", null, values);
		databaseHelper.close();
	}

	/** Removes every row with this address. */
	public void removeServer(String ip) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete("servers", "ip = ?", new String[] {ip});
		databaseHelper.close();
	}

	public void clearServers() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete("servers", null, null);
		databaseHelper.close();
	}

	/** A new, mutable list of maps with the keys "name" and "ip". */
	public List<Map<String, String>> getServers() {
		List<Map<String, String>> servers = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("servers", new String[] {"name", "ip"}, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> server = new HashMap<String, String>(2);
				server.put("name", cursor.getString(0));
				server.put("ip", cursor.getString(1));
				servers.add(server);
			}
		} finally {
			cursor.close();
			databaseHelper.close();
		}
		return servers;
	}
}
