package com.solnefen;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Serves words.db copied from assets. The schema is never created by onCreate or onUpgrade, only
 * by copying the file.
 */
public class DbHelper extends SQLiteOpenHelper {
    // Путь к базе данных вашего приложения
    private static String DB_PATH = "";
    private static String DBS_NAME = "words.db";
    private boolean nNeedUpdate = false;
    private SQLiteDatabase nDataBase;
    private final Context nContext;

    // при обновлении версии БД нужно указать номер версии
    // в противном случае обновление производиться не будет
    private static final int DB_VERSION = 19;

    /**
     * Конструктор
     * Принимает и сохраняет ссылку на переданный контекст
     * для доступа к ресурсам приложения
     */
    public DbHelper(Context context) {
        super(context, DBS_NAME, null, DB_VERSION);
        // The static path is set on every construction and is shared by all instances.
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        nContext = context;
        // The copy must run before getReadableDatabase. Otherwise opening the missing file would
        // create an empty database that the asset never replaces.
        copyDataBase();
        // Opening here runs onUpgrade when DB_VERSION is higher than the stored version, and that
        // sets nNeedUpdate.
        this.getReadableDatabase();
    }

    /**
     * A random LIMIT offset into the unlearned words (learnd = 0) that leaves at least rows of
     * them after it; 0 when there are no more than rows.
     */
    static int unlearnedOffset(SQLiteDatabase db, int rows, Random random) {
        long unlearned = DatabaseUtils.queryNumEntries(db, "slova", "learnd = 0");
        return random.nextInt((int) Math.max(1, unlearned - rows + 1));
    }

    boolean itsNewDb()
    {
        return this.nNeedUpdate;
    }

    /**
     * Replaces the database file with the asset copy. It does so only on the instance whose
     * onUpgrade fired, because the flag is per instance.
     */
    public boolean updateDataBase() throws IOException {
        if (nNeedUpdate) {
            File dbFile = new File(DB_PATH + DBS_NAME);
            if (dbFile.exists()) {
                dbFile.delete();
            }
            copyDataBase();
            nNeedUpdate = false;
            return true;
        }
        return false;
    }

    /**
     * проверка существует ли база в системе
     */
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DBS_NAME);
        return dbFile.exists();
    }

    /**
     * Копирует базу из папки assets вместо локальной БД
     * Выполняется путем копирования потока байтов.
     */
    private void copyDataBase() {
        if (!checkDataBase()) {
            // Вызывая этот метод создаётся пустая база, поэтому ее нужно перезаписать
            this.getReadableDatabase();
            this.close();

            try {
                // Копируем базу из локальных assets
                copyDBFile();
            } catch (IOException mIOException) {
                // This is an Error, not an Exception, so the catch (Exception) blocks around
                // getWritableDatabase do not catch it.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Копирует базу из папки assets вместо локальной БД
     * Выполняется путем копирования потока байтов.
     */
    private void copyDBFile() throws IOException {
        InputStream iS = nContext.getAssets().open(DBS_NAME);
        OutputStream oS = new FileOutputStream(DB_PATH + DBS_NAME);
        byte[] buffer = new byte[1024];
        int length;
        // Copies the asset in 1024-byte chunks. read returns -1 at end of stream, which ends the
        // loop.
        while ((length = iS.read(buffer)) > 0) {
            oS.write(buffer, 0, length);
        }
        oS.flush();
        oS.close();
        iS.close();
    }

    public boolean openDataBase() throws SQLException {
        nDataBase = SQLiteDatabase.openDatabase(DB_PATH + DBS_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return nDataBase != null;
    }

    /**
     * Also closes the database opened by openDataBase, which the base class does not track.
     */
    @Override
    public synchronized void close() {
        if (nDataBase != null)
            nDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    /**
     * No schema change happens here. A higher version only sets the flag so that updateDataBase
     * can replace the whole file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion)
            nNeedUpdate = true;
    }
}
