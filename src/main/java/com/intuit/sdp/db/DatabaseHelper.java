/*
 * Stores menu entries in one SQLite table and converts them to and from MenuItem_ objects.
 * SQLiteOpenHelper calls onCreate or onUpgrade when the database is first opened, and both build
 * the table from the drop and create statements, so an upgrade discards every stored row. The
 * writers copy ten MenuItem_ fields into a row and let the table assign the local id. The readers
 * copy all eleven columns back, putting the local id into setId_ and the menu's own id into
 * setId__. Update, delete and getSingleData find a row by that local id, while the list queries
 * filter by parent id and, in two of them, by the language derived from the stored Context.
 */
package com.intuit.sdp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.intuit.sdp.Constant;
import com.intuit.sdp.menu.MenuItem_;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;
	/**
	 * Kept only so that getMenu and getMenuCategory can ask Constant.getLanguage for the language
	 * value they filter on.
	 */
	private Context mContext;
	// Database Name
	private static final String DATABASE_NAME = "my_db";

	// Menus table name
	public static final String TABLE_NAME = "menus";

	// Menus Table Columns names
	public static final String COLUMN_ID = "id";
	/**
	 * Holds the menu's own id from MenuItem_.getId__(), kept apart from the local autoincrement
	 * COLUMN_ID.
	 */
	public static final String COLUMN_ID_ = "id_";
	public static final String COLUMN_USER_ID = "user_id";
	/**
	 * Links an entry to its parent entry; getMenu, getMenuCategory, getCategory and hasCategory
	 * all select rows by this column.
	 */
	public static final String COLUMN_PARENT_ID = "parent_id";
	public static final String COLUMN_APP_ID = "app_id";
	public static final String COLUMN_LOGO = "logo";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_LANGUAGE = "language";
	public static final String COLUMN_CREATED = "created";
	public static final String COLUMN_UPDATED = "updated";

	// Database creation sql statement
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_ID_ + " INTEGER,"
			+ COLUMN_USER_ID + " INTEGER,"
			+ COLUMN_APP_ID + " INTEGER,"
			+ COLUMN_PARENT_ID + " INTEGER,"
			+ COLUMN_LOGO + " TEXT,"
			+ COLUMN_NAME + " TEXT,"
			+ COLUMN_LANGUAGE + " TEXT,"
			+ COLUMN_DESCRIPTION + " TEXT,"
			+ COLUMN_CREATED + " TEXT,"
			+ COLUMN_UPDATED + " TEXT" + ")";

	/**
	 * IF EXISTS lets onCreate and truncateTable run this when the table is absent, where a plain
	 * DROP TABLE would fail.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The file is named my_db at version 1; on devices that already hold the file, raising
	 * DATABASE_VERSION is what makes SQLiteOpenHelper call onUpgrade.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// On a fresh file this drop finds nothing and does nothing; it matters only when onCreate
		// is reached from onUpgrade.
		db.execSQL(DROP_TABLE);
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated, so every stored row is lost on an upgrade and the menus must be
		// inserted again afterwards.
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}

	/**
	 * Insert data to SQLite
	 * @param menu
	 * @return
     */
	public long insertData(MenuItem_ menu) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// COLUMN_ID is left out, so AUTOINCREMENT assigns the local id, and db.insert returns that
		// id, or -1 if the insert fails.
		values.put(COLUMN_ID_, menu.getId__());
		values.put(COLUMN_USER_ID, menu.getUserId());
		values.put(COLUMN_APP_ID, menu.getAppId());
		values.put(COLUMN_PARENT_ID, menu.getParentId());
		values.put(COLUMN_LOGO, menu.getLogo());
		values.put(COLUMN_NAME, menu.getName_());
		values.put(COLUMN_LANGUAGE, menu.getLanguage());
		values.put(COLUMN_DESCRIPTION, menu.getDescription());
		values.put(COLUMN_CREATED, menu.getCreated());
		values.put(COLUMN_UPDATED, menu.getUpdated());


		// insert row
		long id = db.insert(TABLE_NAME, null, values);
		// The connection is closed before returning; the next getWritableDatabase or
		// getReadableDatabase call opens it again.
		db.close();
		return id;
	}


	/**
	 * Update data to SQLite
	 * @param menu
	 * @return
	 */
	public int updateData(MenuItem_ menu) {
		// Writes the same ten columns as insertData. The local id is left out of values, so it is
		// never changed; the row is matched by the local id that the read methods put in id_.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID_, menu.getId__());
		values.put(COLUMN_USER_ID, menu.getUserId());
		values.put(COLUMN_APP_ID, menu.getAppId());
		values.put(COLUMN_PARENT_ID, menu.getParentId());
		values.put(COLUMN_LOGO, menu.getLogo());
		values.put(COLUMN_NAME, menu.getName_());
		values.put(COLUMN_LANGUAGE, menu.getLanguage());
		values.put(COLUMN_DESCRIPTION, menu.getDescription());
		values.put(COLUMN_CREATED, menu.getCreated());
		values.put(COLUMN_UPDATED, menu.getUpdated());

		// updating row
		return db.update(TABLE_NAME, values, COLUMN_ID + " = ?",
				new String[] { String.valueOf(menu.getId_()) });
	}

	/**
	 * Delete data in SQLite
	 * @param menu
     */
	public void deleteNote(MenuItem_ menu) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The row is matched on the local id from getId_(), as the read methods fill it. The
		// number of deleted rows is discarded.
		db.delete(TABLE_NAME, COLUMN_ID + " = ?",
				new String[] { String.valueOf(menu.getId_()) });
		db.close();
	}

	/**
	 * Get single data
	 * @param id
	 * @return
     */
	public MenuItem_ getSingleData(long id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The lookup uses the local autoincrement id, not the menu's own id in id_. For example,
		// getSingleData(3) reads the row whose local id is 3, whatever its id_ column holds.
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_ID,
						COLUMN_ID_, COLUMN_USER_ID, COLUMN_APP_ID, COLUMN_PARENT_ID, COLUMN_LOGO, COLUMN_NAME, COLUMN_LANGUAGE,
				COLUMN_DESCRIPTION, COLUMN_DESCRIPTION, COLUMN_CREATED, COLUMN_UPDATED }, COLUMN_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		// An id with no row has nothing to read: null.
		if (cursor != null && !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		// prepare menu object
		MenuItem_ menu = new MenuItem_();
		// If the query gives a null cursor, this skips the reads and returns an empty MenuItem_
		// rather than null.
		if (cursor != null) {
			// Columns are read by name, so their order in the projection or in CREATE_TABLE does
			// not affect which value lands in which setter.
			menu.setId_(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
			menu.setId__(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_)));
			menu.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
			menu.setAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID)));
			menu.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID)));
			menu.setLogo(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO)));
			menu.setName_(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
			menu.setLanguage(cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE)));
			menu.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
			menu.setCreated(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED)));
			menu.setUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATED)));

			// close the cursor
			cursor.close();
		}
		return menu;
	}

	/**
	 * Get All Data
	 * @return
     */
	public List<MenuItem_> getAllData() {
		List<MenuItem_> array = new ArrayList<>();

		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME + " DESC";

		SQLiteDatabase db = this.getWritableDatabase();
		// Names are ordered descending using SQLite's default text comparison by character codes.
		// For example, "apple" comes before "Zebra" because lowercase letters have higher codes
		// than uppercase ones.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor != null) {

			// Move to first row
			if (cursor.moveToFirst()) {
				// The do/while first reads the row that moveToFirst already positioned, and stops
				// when moveToNext finds no further row. An empty table leaves the list empty.
				do {
					MenuItem_ menu = new MenuItem_();
					menu.setId_(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					menu.setId__(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_)));
					menu.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
					menu.setAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID)));
					menu.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID)));
					menu.setLogo(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO)));
					menu.setName_(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					menu.setLanguage(cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE)));
					menu.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
					menu.setCreated(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED)));
					menu.setUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATED)));
					array.add(menu);
				} while (cursor.moveToNext());

			}
			// The cursor and database are closed here, and this happens only when the cursor is not
			// null.
			cursor.close();
			db.close();
		}
		return array;
	}


	/**
	 * Get Data by parent and language
	 * @param parentId
	 * @return
     */
	public List<MenuItem_> getMenu(int parentId) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<MenuItem_> menus = new ArrayList<>();
		// Only rows with this parent whose language equals the current language string are
		// returned. The newest inserted rows come first because AUTOINCREMENT local ids only grow.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "
				+ COLUMN_PARENT_ID + " = ? AND "+ COLUMN_LANGUAGE + " = ? ORDER BY " + COLUMN_ID + " DESC",
				new String[] { String.valueOf(parentId), Constant.getLanguage(mContext) });

		if (cursor != null) {
			cursor.moveToFirst();

			// The result of the earlier moveToFirst is not used; this second call is the one that
			// decides whether there is any row to read.
			if (cursor.moveToFirst()) {
				do {
					MenuItem_ menu = new MenuItem_();
					menu.setId_(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					menu.setId__(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_)));
					menu.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
					menu.setAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID)));
					menu.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID)));
					menu.setLogo(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO)));
					menu.setName_(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					menu.setLanguage(cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE)));
					menu.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
					menu.setCreated(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED)));
					menu.setUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATED)));
					menus.add(menu);

				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		}
		return menus;
	}

	/**
	 * Get data for category by parent, language and latest
	 * @param parentId
	 * @return
     */
	public List<MenuItem_> getMenuCategory(int parentId) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<MenuItem_> menus = new ArrayList<>();
		// This uses the same filter as getMenu, but orders by the created text compared as
		// strings. In this descending order "9" sorts ahead of "10", so the result follows time
		// only when all created values share one fixed-width format.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "
				+ COLUMN_PARENT_ID + " = ? AND "+ COLUMN_LANGUAGE + " = ? ORDER BY " + COLUMN_CREATED + " DESC",
				new String[] { String.valueOf(parentId), Constant.getLanguage(mContext) });

		if (cursor != null) {
			cursor.moveToFirst();

			if (cursor.moveToFirst()) {
				do {
					MenuItem_ menu = new MenuItem_();
					menu.setId_(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					menu.setId__(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_)));
					menu.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
					menu.setAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID)));
					menu.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID)));
					menu.setLogo(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO)));
					menu.setName_(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					menu.setLanguage(cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE)));
					menu.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
					menu.setCreated(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED)));
					menu.setUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATED)));
					menus.add(menu);

				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		}
		return menus;
	}

	/**
	 * Get category data only
	 * @param parentId
	 * @return
     */
	public List<MenuItem_> getCategory(int parentId) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<MenuItem_> menus = new ArrayList<>();

		// Filters on parent id alone, with no language check and no ORDER BY. Rows in every
		// language come back in whatever order SQLite produces.
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_ID,
						COLUMN_ID_, COLUMN_USER_ID, COLUMN_APP_ID, COLUMN_PARENT_ID, COLUMN_LOGO, COLUMN_NAME, COLUMN_LANGUAGE,
				COLUMN_DESCRIPTION, COLUMN_DESCRIPTION, COLUMN_CREATED, COLUMN_UPDATED }, COLUMN_PARENT_ID + "=?",
				new String[] { String.valueOf(parentId) }, null, null, null, null);

		// looping through all rows and adding to list
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.moveToFirst()) {
				do {
					MenuItem_ menu = new MenuItem_();
					menu.setId_(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					menu.setId__(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_)));
					menu.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
					menu.setAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID)));
					menu.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID)));
					menu.setLogo(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO)));
					menu.setName_(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					menu.setLanguage(cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE)));
					menu.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
					menu.setCreated(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED)));
					menu.setUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATED)));
					menus.add(menu);

				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		}
		return menus;
	}

	/**
	 * To check whether data is greater than 0
	 * @param id
	 * @return
     */
	public int hasCategory(int id) {
		// Counts every row whose parent is id, so a result of 0 means the entry has no children,
		// and any positive count means it has some.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where "
				+ COLUMN_PARENT_ID + "=" + id;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}


	/**
	 * This method is to create table. Drop and reinstall this table to truncate data
	 */
	public void truncateTable() {
		// Dropping the table also removes its AUTOINCREMENT counter, so local ids start again at 1
		// for the next insert. Unlike the insert and delete methods, this leaves the connection
		// open.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DROP_TABLE);
		db.execSQL(CREATE_TABLE);
	}

}
