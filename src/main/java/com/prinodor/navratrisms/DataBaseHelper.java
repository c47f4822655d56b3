/*
 * Keeps the user's favourite quote images in a SQLite database named "lavender", in one table with
 * an id, a name and an image url per row. A Quotes object maps onto a row as id to id, title to
 * image_name and url to image_url. Callers add rows, look one up by id, count rows by url to see
 * whether an image is already stored, list all rows, update and delete by id. Raising the version
 * makes onUpgrade drop the table and create it again, so every stored favourite is lost.
 */
package com.prinodor.navratrisms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinodor.navratrisms.utils.Quotes;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "lavender";

    // Favourites table name
    private static final String TABLE_FAVOURITE = "favouriteQuote";

    // Favourites table column names
    private static final String KEY_ID = "id";
    /**
     * Holds the quote's title, despite the column name.
     */
    private static final String KEY_NAME = "image_name";
    private static final String KEY_URL = "image_url";


    public DataBaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so a row inserted without an id
        // gets one assigned.
        String CREATE_FAVOURITE_TABLE = "CREATE TABLE " + TABLE_FAVOURITE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_URL + " TEXT" + ")";
        db.execSQL(CREATE_FAVOURITE_TABLE);

    }

    /**
     * Nothing is migrated here: every stored favourite is dropped along with the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Storing quotes in database
     */

    void addQuotes(Quotes quotes) {


        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();

        // No id is put, so SQLite picks it; the quote's own id is ignored on insert.
        values.put(KEY_NAME, quotes.getTitle());
        values.put(KEY_URL, quotes.getUrl());

        // Inserting Row
        db.insert(TABLE_FAVOURITE, null, values);
        db.close(); // Closing database connection

    }

    /**
     * Reading single row (quote) from db.
     */

    Quotes getQuotes(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is bound through the "?" placeholder rather than pasted into the SQL.
        Cursor cursor = db.query(TABLE_FAVOURITE, new String[]{KEY_ID,
                        KEY_NAME, KEY_URL}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Expects a row with this id to exist; columns 0, 1 and 2 follow the order of the
        // projection array above.
        Quotes quote = new Quotes(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2));
        cursor.close();
        // return quote
        return quote;
    }

    /**
     * Counting stored quotes with the given image url.
     */

    int checkImageExist(String imageUrl) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Matches the url exactly; a count of 0 means the image is not yet a favourite, 1 or more
        // means it is.
        Cursor cursor = db.query(TABLE_FAVOURITE, new String[]{KEY_ID,
                        KEY_NAME, KEY_URL}, KEY_URL + "=?",
                new String[]{String.valueOf(imageUrl)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // getCount counts every matched row, whatever the cursor's position.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Getting All The Quotes (image)
     */

    public List<Quotes> getAllQuotes() {
        List<Quotes> quoteList = new ArrayList<Quotes>();

        // With SELECT * the columns come back in creation order, id, image_name, image_url, which
        // is why indexes 0, 1 and 2 are read below.
        String selectQuery = "SELECT  * FROM " + TABLE_FAVOURITE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false and the empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Quotes quote = new Quotes();
                quote.setId(Integer.parseInt(cursor.getString(0)));
                quote.setTitle(cursor.getString(1));
                quote.setUrl(cursor.getString(2));

                quoteList.add(quote);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return quoteList;
    }

    /**
     * Updating single quote from database
     */



    public int updateQuotes(Quotes quote) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, quote.getTitle());
        values.put(KEY_URL, quote.getUrl());

        // updating row
        return db.update(TABLE_FAVOURITE, values, KEY_ID + " = ?",
                new String[]{String.valueOf(quote.getId())});
    }

    /**
     * Deleting single quote
     */

    public void deleteQuotes(Quotes quote) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A quote whose id matches no row deletes nothing.
        db.delete(TABLE_FAVOURITE, KEY_ID + " = ?",
                new String[] { String.valueOf(quote.getId()) });
        db.close();
    }


    /**
     * Getting quotes Count
     */

    public int getQuotesCount() {
        // Counts by fetching every row and taking the cursor size.
        String countQuery = "SELECT  * FROM " + TABLE_FAVOURITE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

}
