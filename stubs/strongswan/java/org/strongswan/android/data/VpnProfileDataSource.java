/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: the profiles live in
 * SQLite, with an insert and a lookup by UUID.
 */
package org.strongswan.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * Keeps eight profile fields per row of a SQLite table: open() must run first, since insertProfile
 * and getVpnProfile use the database it sets; insert gives null when SQLite rejects the row, as
 * for a repeated UUID, and a NULL port reads back as null.
 */
public class VpnProfileDataSource {
    private static final String TABLE = "vpnprofile";
    private static final String[] COLUMNS = {"_uuid", "name", "gateway", "vpn_type", "username", "password", "port", "certificate"};

    private final DatabaseHelper helper;
    private SQLiteDatabase database;

    public VpnProfileDataSource(Context context) {
        helper = new DatabaseHelper(context);
    }

    public VpnProfileDataSource open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public VpnProfile insertProfile(VpnProfile profile) {
        ContentValues values = new ContentValues();
        values.put("_uuid", profile.getUUID().toString());
        values.put("name", profile.getName());
        values.put("gateway", profile.getGateway());
        values.put("vpn_type", profile.getVpnType().name());
        values.put("username", profile.getUsername());
        values.put("password", profile.getPassword());
        values.put("port", profile.getPort());
        values.put("certificate", profile.getCertificateAlias());
        return database.insert(TABLE, null, values) == -1 ? null : profile;
    }

    /**
     * Returns null when no profile has this UUID.
     */
    public VpnProfile getVpnProfile(UUID uuid) {
        try (Cursor cursor = database.query(TABLE, COLUMNS, "_uuid = ?", new String[]{uuid.toString()}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            VpnProfile profile = new VpnProfile();
            profile.setUUID(UUID.fromString(cursor.getString(0)));
            profile.setName(cursor.getString(1));
            profile.setGateway(cursor.getString(2));
            profile.setVpnType(VpnType.valueOf(cursor.getString(3)));
            profile.setUsername(cursor.getString(4));
            profile.setPassword(cursor.getString(5));
            profile.setPort(cursor.isNull(6) ? null : cursor.getInt(6));
            profile.setCertificateAlias(cursor.getString(7));
            return profile;
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "strongswan.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _uuid TEXT UNIQUE, name TEXT, "
                    + "gateway TEXT, vpn_type TEXT, username TEXT, password TEXT, port INTEGER, certificate TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
