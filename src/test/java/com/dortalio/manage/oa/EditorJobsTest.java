/*
 * Robolectric tests of the task, leave, notice and article editors, each run as employee 11
 * against the test server. Each editor is driven through typed fields, the user-selector helper
 * and its OK button. Once the activity finishes, the item the server stored is read back as JSON,
 * and its type code, dates and receivers are checked. The leave test also checks a refusal that
 * keeps the editor open, and one test opens a stored leave for editing.
 */
package com.dortalio.manage.oa;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.oa.article.ArticleAddActivity;
import com.dortalio.manage.oa.leave.LeaveActivity;
import com.dortalio.manage.oa.notice.NoticeAddActivity;
import com.dortalio.manage.oa.task.TaskActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@Config(qualifiers = "w360dp-h1200dp")
public class EditorJobsTest extends EditorTestCase {

    /**
     * Runs before each test, so every editor saves as employee 11 unless a test logs in someone
     * else.
     */
    @Before
    public void asZhangwei() {
        loggedIn("11");
    }

    @Test
    public void taskToAColleagueIsStoredWithItsDate() throws Exception {
        final TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        type(task, R.id.office_note_add_info, "周五前完成三号楼验收资料");
        type(task, R.id.office_note_add_docDate, "2026-12-25");
        pick(task, R.id.scsend_zend_zsRelativeLayout, colleague("10012", "12", "李娜"));
        click(task, R.id.top_one_button_ok);
        await(task::isFinishing);
        // The task is the only stored item, and it carries type code 02 and the receiver picked
        // above.
        JsonObject item = onlyItem();
        assertEquals("02", item.get("TypeCode").getAsString());
        assertEquals("2026-12-25", item.getAsJsonObject("Doc").get("DocDate").getAsString());
        assertEquals("12", item.getAsJsonArray("Receivers").get(0).getAsJsonObject().get("EmployeeId").getAsString());
    }

    @Test
    public void leaveListsTheServersTypesAndRefusesAnEndBeforeItsStart() throws Exception {
        final LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        final Spinner types = (Spinner) leave.findViewById(R.id.office_note_add_spinner);
        // Leave types arrive from the server after setup, so the spinner is read only once all
        // three are there.
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        assertEquals("事假", types.getAdapter().getItem(0).toString());
        type(leave, R.id.office_note_add_info, "家中有事");
        pick(leave, R.id.scsend_zend_zsRelativeLayout, colleague("10012", "12", "李娜"));
        type(leave, R.id.leave_showdate, "2026-12-21");
        type(leave, R.id.leave_showtime, "09:00");
        type(leave, R.id.leave_endshowdate, "2026-12-20");
        type(leave, R.id.leave_endshowtime, "18:00");
        // The end date lies before the start date, so saving is refused with a toast and the
        // editor stays open.
        click(leave, R.id.top_one_button_ok);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(leave.isFinishing());

        // Moving only the end date after the start is enough for the same OK tap to save.
        type(leave, R.id.leave_endshowdate, "2026-12-22");
        click(leave, R.id.top_one_button_ok);
        await(leave::isFinishing);
        JsonObject doc = onlyItem().getAsJsonObject("Doc");
        assertEquals("04", doc.get("TypeCode").getAsString());
        // With the spinner left untouched, the stored type id is 1.
        assertEquals("1", doc.get("Type2Id").getAsString());
        // DocDate2 joins the end date and the end time with a single space.
        assertEquals("2026-12-22 18:00", doc.get("DocDate2").getAsString());
    }

    @Test
    public void storedLeaveWithoutImagesOpensForEditing() throws Exception {
        // post logs in as 11 and sends the leave to receiver 12. The stored doc's Image field is
        // then dropped, so the editor must load a leave that has none.
        String taskId = post("11", "04", "请假", "家中有事", "12");
        server.find("items", "Id", taskId).getAsJsonObject("Doc").remove("Image");
        final LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class,
                new Intent().putExtra("DynamicId", taskId)).setup().get();
        // A visible OK button marks the stored leave as loaded into the editor.
        await(() -> leave.findViewById(R.id.top_one_button_ok).getVisibility() == View.VISIBLE);
        assertEquals("家中有事", ((TextView) leave.findViewById(R.id.office_note_add_info)).getText().toString());
    }

    @Test
    public void noticeAndArticleReachTheServer() throws Exception {
        final NoticeAddActivity notice = Robolectric.buildActivity(NoticeAddActivity.class).setup().get();
        type(notice, R.id.office_note_add_title, "元旦放假通知");
        type(notice, R.id.office_note_add_info, "1月1日放假一天");
        pick(notice, R.id.scsend_zend_zsRelativeLayout, colleague("10012", "12", "李娜"), colleague("10013", "13", "王强"));
        click(notice, R.id.top_one_button_ok);
        await(notice::isFinishing);

        final ArticleAddActivity article = Robolectric.buildActivity(ArticleAddActivity.class).setup().get();
        type(article, R.id.office_note_add_title, "冬季施工要点");
        type(article, R.id.office_note_add_info, "注意混凝土养护");
        click(article, R.id.top_one_button_ok);
        await(article::isFinishing);

        // Items are listed in save order: the notice comes first and the article second.
        JsonObject noticeItem = server.list("items").get(0).getAsJsonObject();
        assertEquals("20", noticeItem.get("TypeCode").getAsString());
        assertEquals("元旦放假通知", noticeItem.get("Title").getAsString());
        // Both people picked in one selector answer are stored as receivers.
        assertEquals(2, noticeItem.getAsJsonArray("Receivers").size());
        JsonObject articleItem = server.list("items").get(1).getAsJsonObject();
        assertEquals("100", articleItem.get("TypeCode").getAsString());
        assertEquals("冬季施工要点", articleItem.get("Title").getAsString());
    }
}
