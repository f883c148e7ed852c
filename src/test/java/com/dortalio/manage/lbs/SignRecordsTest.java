/*
 * Seeds three sign records through SignService, one for employee "11" and two for "12", and checks
 * the screens that read them back: the sign list, track list, weekly table, employee positions,
 * the map and the day's track replay. Each screen loads asynchronously, so the tests poll the
 * shown texts until the expected row count appears. They then check the order of the values and
 * the search filter, where an unknown name empties the list. The tall-screen qualifier lets every
 * row be laid out as a child view, which the row lookups depend on.
 */
package com.dortalio.manage.lbs;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dortalio.ServerTestCase;
import com.dortalio.bean.lbs.SignData;
import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.SignService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1200dp")
public class SignRecordsTest extends ServerTestCase {

    /**
     * Used as the date part of each record time, so every stored sign falls on today.
     */
    private final String today = AllDate.getCurrentTime();

    /**
     * Switches the logged-in employee before signing, so the record belongs to that employee, and
     * asserts that the service accepted it.
     */
    private void store(String employeeId, String type, String time, String address, String lat) {
        loggedIn(employeeId);
        SignData data = new SignData();
        data.setSignType(type);
        data.setTime(today + " " + time);
        data.setAddress(address);
        data.setLatitude(lat);
        data.setLongitude("121.47");
        assertTrue(new SignService(OPCApplication.getInstance()).sign(data));
    }

    @Before
    public void storeRecords() {
        // Employee "11" signs in at 08:50 and "12" at 08:40; "12" also has a type "2" record at
        // 10:00, which the sign list and weekly table do not count.
        store("11", "0", "08:50:00", "工地北门", "31.25");
        store("12", "0", "08:40:00", "工地南门", "31.23");
        store("12", "2", "10:00:00", "三号楼", "31.24");
    }

    @Test
    public void signListShowsTheRecordsAndARowOpensItsPoint() throws Exception {
        final SignListActivity list = Robolectric.buildActivity(SignListActivity.class).setup().get();
        final View root = list.getWindow().getDecorView();
        // Only the two sign-in records are listed, and the third record is left out.
        await(() -> texts(root, R.id.office_checkon_item_name).size() == 2);
        assertEquals(Arrays.asList("张伟", "李娜"), texts(root, R.id.office_checkon_item_name));
        assertEquals(Arrays.asList("工地北门", "工地南门"), texts(root, R.id.office_checkon_item_address));

        ListView rows = (ListView) list.findViewById(R.id.office_checkonwork_listView);
        // Skips the header views; the second data row is the 08:40 record of "12", so the point
        // opened has latitude 31.23.
        rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.office_checkon_item_RelativeLayout).performClick();
        Intent point = startedBy(list);
        assertEquals(TrackOneActivity.class.getName(), point.getComponent().getClassName());
        assertEquals("31.23", point.getStringExtra("LAT"));
        assertEquals("李娜", point.getStringExtra("Name"));
        // Opening TrackOneActivity with that intent checks it sets up from those extras without
        // failing.
        Robolectric.buildActivity(TrackOneActivity.class, point).setup();

        type(list, R.id.office_checkonwork_edittext, "无此人");
        click(list, R.id.office_checkonwork_search);
        await(() -> texts(root, R.id.office_checkon_item_name).isEmpty());
    }

    @Test
    public void trackListShowsEveryRecordNewestFirst() throws Exception {
        TrackListActivity tracks = Robolectric.buildActivity(TrackListActivity.class).setup().get();
        final View root = tracks.getWindow().getDecorView();
        await(() -> texts(root, R.id.postion_employee_item_address).size() == 3);
        // All three records are listed, newest first: 10:00, 08:50, 08:40.
        assertEquals(Arrays.asList("三号楼", "工地北门", "工地南门"), texts(root, R.id.postion_employee_item_address));

        type(tracks, R.id.office_tracklist_edittext, "无此人");
        click(tracks, R.id.office_tracklist_search);
        await(() -> texts(root, R.id.postion_employee_item_address).isEmpty());
    }

    @Test
    public void weeklyTableMarksTheSignedDayAndMovesByWeek() throws Exception {
        final SignTableActivity table = Robolectric.buildActivity(SignTableActivity.class).setup().get();
        final View root = table.getWindow().getDecorView();
        // Turns Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) into a Monday-based index: Monday
        // is (2+5)%7 = 0, and Sunday is (1+5)%7 = 6.
        int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        final int todayCell = new int[]{R.id.sign_table_item_amday1, R.id.sign_table_item_amday2, R.id.sign_table_item_amday3,
                R.id.sign_table_item_amday4, R.id.sign_table_item_amday5, R.id.sign_table_item_amday6, R.id.sign_table_item_amday7}[weekday];
        await(() -> texts(root, todayCell).size() == 3);
        // Today's column has three cells: the two sign-in times each with a trailing "-", and one
        // empty cell.
        assertEquals(Arrays.asList("08:50-", "08:40-", ""), texts(root, todayCell));

        click(table, R.id.signtable_preweek);
        // The previous week holds no records, so all three cells are empty.
        await(() -> texts(root, todayCell).equals(Arrays.asList("", "", "")));

        // each date picked moves the table to the week holding it
        for (int i = 0; i < 2; i++) {
            final int pick = i;
            click(table, R.id.unvisit_top_title);
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            // The first pick is today, which brings back the current week; the second is 14 days
            // earlier, which falls in an empty week.
            day.add(Calendar.DAY_OF_MONTH, pick == 0 ? 0 : -14);
            dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // Runs the date-set callback the positive button posted.
            shadowOf(Looper.getMainLooper()).idle();
            await(() -> texts(root, todayCell).equals(pick == 0 ? Arrays.asList("08:50-", "08:40-", "") : Arrays.asList("", "", "")));
        }
    }

    @Test
    public void positionsShowEachLatestPointAndTheTrackListsTheDayInOrder() throws Exception {
        final EmployeePositionActivity positions = Robolectric.buildActivity(EmployeePositionActivity.class).setup().get();
        final View root = positions.getWindow().getDecorView();
        await(() -> texts(root, R.id.postion_employee_item_name).size() == 2);
        // Each employee appears once with their latest point: "12" at 10:00 (三号楼) and "11" at
        // 08:50.
        assertEquals(Arrays.asList("李娜", "张伟"), texts(root, R.id.postion_employee_item_name));
        assertEquals(Arrays.asList("三号楼", "工地北门"), texts(root, R.id.postion_employee_item_address));
        type(positions, R.id.position_employee_edittext, "无此人");
        click(positions, R.id.position_employee_search);
        await(() -> texts(root, R.id.postion_employee_item_name).isEmpty());
        // An empty search brings back both employees.
        type(positions, R.id.position_employee_edittext, "");
        click(positions, R.id.position_employee_search);
        await(() -> texts(root, R.id.postion_employee_item_name).size() == 2);

        click(positions, R.id.iv_more);
        shadowOf(OPCApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_map).performClick();
        Intent map = startedBy(positions);
        // Writing the extras into a Parcel fails if any of them cannot be written, which is how
        // the map intent's extras are checked.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeBundle(map.getExtras());
        parcel.recycle();
        // a point that has lost its longitude is left off the map
        ArrayList<Track> points = (ArrayList<Track>) map.getSerializableExtra("list");
        // Clearing the first point's longitude should keep it off the map, leaving one point.
        points.get(0).setlON(null);
        map.putExtra("list", points);
        final EmployeeMapActivity mapScreen = Robolectric.buildActivity(EmployeeMapActivity.class, map).setup().get();
        await(() -> mapScreen.list.size() == 1);

        // Replays the track of employee "12" for today's date.
        Intent replay = new Intent().putExtra("Id", "12").putExtra("DocDate", today + " 10:00:00").putExtra("EmployName", "李娜");
        final TrackReplyActivity track = Robolectric.buildActivity(TrackReplyActivity.class, replay).setup().get();
        final View trackRoot = track.getWindow().getDecorView();
        await(() -> texts(trackRoot, R.id.position_track_one_listview_address).size() == 2);
        // The replay lists that day's points oldest first: 08:40, then 10:00.
        assertEquals(Arrays.asList("工地南门", "三号楼"), texts(trackRoot, R.id.position_track_one_listview_address));
    }
}
