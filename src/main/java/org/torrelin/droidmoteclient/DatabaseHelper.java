/*
 * Opens a SQLite database named serverip at schema version 3, which holds a servers table of name
 * and ip text columns.
 */
package org.torrelin.droidmoteclient;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	 public DatabaseHelper(Context context){
	  super(context,"serverip",null,3);
	 }
	 @Override
	 public void onCreate(SQLiteDatabase db){
	  db.execSQL("CREATE TABLE servers (name TEXT, ip TEXT);");
	 }
	 @Override
	 public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
	  // Any version change discards all stored servers and recreates the table empty.
	  db.execSQL("DROP TABLE IF EXISTS servers");
	  onCreate(db);
	 }
}
