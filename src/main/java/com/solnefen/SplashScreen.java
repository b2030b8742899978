/*
 * Launch screen: when DbHelper reports a new database, it carries the user's lemon count across
 * the helper's database update and then opens MainActivity; otherwise it opens MainActivity at
 * once.
 */
package com.solnefen;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class SplashScreen extends AppCompatActivity {

    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    private int lem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nDBHelper = new DbHelper(this);

        // itsNewDb decides whether the lemon count must be carried across the update.
        if (nDBHelper.itsNewDb()){

            saveOldInfo();
        }
        else {

            StartMain();
        }
    }

    /**
     * Order matters: the count is read and the connection closed before updateDataBase, and a new
     * connection writes the count back after it.
     */
    private void saveOldInfo() {

//подключение к базе
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {throw mSQLException;
        }

//------------считываем лимоны     -----------------------------------------
        String allLem = "SELECT lemons FROM settings WHERE _id = 1" ;
        Cursor c = nDb.rawQuery(allLem, null);
        c.moveToFirst();
        while (!c.isAfterLast()){
            // lem stays 0 if settings has no row with _id 1.
            lem = c.getInt(0);
            c.moveToNext();
        }
        c.close();
        nDb.close();

        try {
            nDBHelper.updateDataBase();
        } catch (IOException mIOException) {
            // An IOException becomes an Error that ends startup, so MainActivity is not opened.
            throw new Error("UnableToUpdateDatabase");
        }

        //подключение к базе
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {throw mSQLException;
        }

        ContentValues cv = new ContentValues();
        cv.put("lemons", lem);
        // If the updated database has no settings row with _id 1, this update changes nothing and
        // the count is not restored.
        nDb.update("settings",cv,"_id = ?",new String[]{String.valueOf(1)});
        nDb.close(); // Закрываем базу данных




        StartMain();

    }
    public void StartMain(){

        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        // finish removes the splash from the task, so Back from MainActivity does not return to
        // it.
        finish();
    }

}
