/*
 * Serves address lookups from a bundled SQLite file: the first open copies the raw resource to a
 * fixed path under the app data directory, and later opens reuse that file. Each public query
 * method calls openDatabase, runs one query through the shared database field, maps the rows into
 * CityInfo objects, then closes the cursor and the database before returning. Because the field is
 * replaced on every open and closed at the end of each query, a handle from getDatabase is usable
 * only between an openDatabase call and the next query or closeDatabase.
 */
package com.garvalio.baseframe.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.garvalio.baseframe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled city, province and area tables from a local SQLite copy of the raw resource
 * garvalio_address.
 */
public class DBManager {

    /**
     * Chunk size for copying the raw resource; each read moves at most 1024 bytes.
     */
    private final int BUFFER_SIZE = 1024;
    /**
     * The database path is built from this constant, not from the running context's package name.
     */
    public static final String PACKAGE_NAME = "com.garvalio.decorateworker";
    public static final String DB_NAME = "garvalio_address.db";
    /**
     * With the usual data directory "/data", this resolves to "/data/data/com.garvalio.decorateworker".
     * The database file then sits at ".../com.garvalio.decorateworker/garvalio_address.db".
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;

    /**
     * Shared by every query; replaced by each openDatabase call and closed at the end of each
     * query method.
     */
    private SQLiteDatabase database;
    private Context context;
    private File file = null;

    /**
     * Holds only the most recent manager made by getInstance.
     */
    private static DBManager instance = null;

    DBManager(Context context) {
        this.context = context;
    }

    /**
     * Never reuses a manager: each call builds a new one for the given context and stores it, so
     * two callers hold separate managers, each with its own database field.
     */
    public static DBManager getInstance(Context context) {
        if (instance != null) {
            instance = null;
        }
        instance = new DBManager(context);
        return instance;
    }

    /**
     * Always targets the fixed file DB_PATH/DB_NAME; when the private overload fails it returns
     * null, and that null is stored in the field.
     */
    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * Copies the bundled address database out of the raw resources on first use, then opens it.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        try {
            file = new File(dbfile);
            // The copy runs only when no file exists. A file already on disk is opened as it is,
            // so later changes to the raw resource never reach it. The copy is written to a
            // temporary file and renamed when complete, so an interrupted copy is made again.
            if (!file.exists()) {
                // Creates the package directory when it is missing; FileOutputStream cannot create
                // the temporary file in a directory that does not exist.
                file.getParentFile().mkdirs();
                InputStream is = this.context.getResources()
                        .openRawResource(R.raw.garvalio_address);
                File tmp = new File(dbfile + ".tmp");
                FileOutputStream fos = new FileOutputStream(tmp);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; a 2500-byte resource, for
                // example, is written as 1024, 1024 and then 452 bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();
                tmp.renameTo(file);
            }
            // Opens the file read-write with no cursor factory, creating it if it is absent.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return database;
        } catch (FileNotFoundException e) {
            Log.e("cc", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("cc", "IO exception");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("cc", "exception " + e.toString());
        }
        // Reached only after one of the catches above, so the caller receives null.
        return null;
    }

    public void closeDatabase() {
        if (this.database != null) {
            this.database.close();
        }
    }

    public CityInfo getCityByName(String cityName) {
        openDatabase();
        CityInfo city = null;
        String sql = "select * from garvalio_city where city like ?";
        // The name is wrapped in % wildcards, so "an" matches every city containing "an"; it is
        // bound as a parameter, but any % or _ inside it still acts as a wildcard.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + cityName + "%"});
        // Each row overwrites city, so the result is the last matching row, or null when nothing
        // matches.
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("cityid"));
            String name = cursor.getString(cursor.getColumnIndex("city"));
            city = new CityInfo(id, name);
        }
        cursor.close();
        closeDatabase();
        return city;
    }

    public List<CityInfo> getProvinces() {
        openDatabase();
        List<CityInfo> provinces = new ArrayList<>();
        String sql = "select * from garvalio_province";
        // No ORDER BY, so provinces come back in whatever order SQLite returns them; an empty
        // table gives an empty list.
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("provinceid"));
            String name = cursor.getString(cursor.getColumnIndex("province"));
            CityInfo province = new CityInfo(id, name);
            provinces.add(province);
        }
        cursor.close();
        closeDatabase();
        return provinces;
    }

    public List<CityInfo> getCityByInitial() {
        openDatabase();
        List<CityInfo> citys = new ArrayList<>();
        // Sorted by the capital column, which is also passed into each CityInfo as its third
        // argument.
        String sql = "select * from garvalio_city order by capital";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("cityid"));
            String cityName = cursor.getString(cursor.getColumnIndex("city"));
            String capital = cursor.getString(cursor.getColumnIndex("capital"));
            CityInfo city = new CityInfo(id, cityName, capital);
            citys.add(city);
        }
        cursor.close();
        closeDatabase();
        return citys;
    }

    public List<CityInfo> getCitys(String provinceId) {
        openDatabase();
        List<CityInfo> citys = new ArrayList<>();
        String sql = "select * from garvalio_city where provinceid = ?";
        // String.valueOf turns a null id into the text "null", which matches only a provinceid
        // holding that text, so a null id usually returns an empty list.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(provinceId)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("cityid"));
            String cityName = cursor.getString(cursor.getColumnIndex("city"));
            CityInfo city = new CityInfo(id, cityName);
            citys.add(city);
        }
        cursor.close();
        closeDatabase();
        return citys;
    }

    public String getCityName(String cityId) {
        String cityName = "";
        openDatabase();
        String sql = "select city from garvalio_city where cityid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityId)});
        // Only the first row is read; when no row has the id, the initial empty string is
        // returned.
        if (cursor.moveToFirst()) {
            cityName = cursor.getString(cursor.getColumnIndex("city"));
        }
        cursor.close();
        closeDatabase();
        return cityName;
    }

    public List<CityInfo> getArea(String cityId) {
        openDatabase();
        List<CityInfo> districts = new ArrayList<>();
        String sql = "select * from garvalio_area where cityid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityId)});
        while (cursor.moveToNext()) {
            // Areas are mapped from areaid and area into the same CityInfo type that cities and
            // provinces use.
            String id = cursor.getString(cursor.getColumnIndex("areaid"));
            String name = cursor.getString(cursor.getColumnIndex("area"));
            CityInfo area = new CityInfo(id, name);
            districts.add(area);
        }
        cursor.close();
        closeDatabase();
        return districts;
    }
}
