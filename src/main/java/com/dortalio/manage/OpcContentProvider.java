/*
 * Runs a content provider whose only working operation is update. URIs under the authority are
 * matched to integer codes in the static block. Codes 3 and 4 update the "visitstep" and "point"
 * tables through the shared helper's writable database, then notify observers of the URI. getType
 * answers only for the two picture codes, while delete, insert and query return 0 or null.
 * onCreate stores the context cast to the application class, and update later hands it to the
 * helper.
 */
package com.dortalio.manage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.manage.common.OPCApplication;

public class OpcContentProvider extends ContentProvider
{

    OPCApplication opcApplication;

    private static final UriMatcher sURLMatcher = new UriMatcher(
        UriMatcher.NO_MATCH);

    private static final String baseUrl = "com.dortalio.manage";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // "picture" gives the directory type and "picture/<segment>" gives the item type;
        // visitstep and point URIs reach the default branch and throw.
        int urlMatch = sURLMatcher.match(uri);
        switch (urlMatch)
        {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARMS_POINTID:
                return "vnd.android.cursor.item/alarms";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {

        return null;
    }

    @Override
    public boolean onCreate()
    {
        opcApplication = (OPCApplication) getContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection,
        String[] selectionArgs, String sortOrder)
    {

        return null;
    }

    private static final int ALARMS = 1;

    private static final int ALARMS_POINTID = 2;

    @Override
    public int update(Uri url, ContentValues values, String where,
        String[] whereArgs)
    {
        int urlMatch = sURLMatcher.match(url);
        int count = 0;

        SQLiteDatabase database = DataBaseHelper.getInstance(opcApplication)
            .getWritableDatabase();

        switch (urlMatch)
        {
            // A picture/<segment> URI is accepted but changes nothing, so count stays 0 while
            // observers are still notified below.
            case ALARMS_POINTID:
                break;

            case 3:
            {
                // The path segment after "visitstep/" is not read; the updated rows are chosen
                // only by where and whereArgs.
                count = database.update("visitstep", values,
                    where, whereArgs);
                break;
            }

            case 4:
            {
                count = database.update("point", values,
                    where, whereArgs);
                Log.i("Visit", "网点更新了拜访状态");
                break;
            }

            default:
                // Any other URI, including plain "picture", throws before observers are notified.
                throw new UnsupportedOperationException("Cannot update URL: "
                    + url);
        }

        // Observers of this URI are told of a change even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);

        return count;
    }

    static
    {
        // "*" matches exactly one path segment of any text, so "point/abc" gives code 4 while
        // "point" alone gives NO_MATCH.
        sURLMatcher.addURI(baseUrl, "picture", ALARMS);
        sURLMatcher.addURI(baseUrl, "picture/*", ALARMS_POINTID);
        sURLMatcher.addURI(baseUrl, "visitstep/*", 3);

        sURLMatcher.addURI(baseUrl, "point/*", 4);

    }

}
