/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot load on a JVM
 * (Robolectric): only the members greenDAO's Encrypted* classes call. The work is handed on to
 * android.database.sqlite. The database is NOT encrypted: the password is accepted and not used.
 */
package net.sqlcipher;

/**
 * The cursor type SQLiteDatabase.rawQuery returns; greenDAO uses it as an android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
