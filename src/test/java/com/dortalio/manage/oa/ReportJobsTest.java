/*
 * Robolectric tests of the daily, weekly and monthly report editors and the list of sent reports,
 * run as employee 12 against the test server. sendReport fills in a daily report with a receiver
 * and a copy, then waits for the editor to finish. The tests then read the stored item, reopen it
 * by task id, or reload the list. Other tests cover the local draft kept when an unsent editor is
 * destroyed, refusal without a receiver, a send retried after the server was down, the four-photo
 * limit and editing reports from their item pages.
 */
package com.dortalio.manage.oa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dortalio.dao.OADao;
import com.dortalio.manage.R;
import com.dortalio.manage.moments.BlogActivity;
import com.dortalio.manage.oa.workrep.MonthAddActivity;
import com.dortalio.manage.oa.workrep.NoteAddActivity;
import com.dortalio.manage.oa.workrep.WeekAddActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1200dp")
public class ReportJobsTest extends EditorTestCase {

    @Before
    public void asLina() {
        // Every test saves as employee 12; post is also called with 12 here.
        loggedIn("12");
    }

    /**
     * Reads a field's current text; the id must name an EditText or the cast fails.
     */
    private static String text(Activity editor, int id) {
        return ((EditText) editor.findViewById(id)).getText().toString();
    }

    private NoteAddActivity sendReport(String text) throws Exception {
        final NoteAddActivity editor = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        type(editor, R.id.office_note_add_info, text);
        type(editor, R.id.office_note_add_next, "明天验收");
        // The first picker sets the receiver and the second sets the copy.
        pick(editor, R.id.scsend_zend_zsRelativeLayout, colleague("10011", "11", "张伟"));
        pick(editor, R.id.scsend_zend_csRelativeLayout, colleague("10013", "13", "王强"));
        click(editor, R.id.top_one_button_ok);
        await(editor::isFinishing);
        return editor;
    }

    @Test
    public void dailyReportReachesItsReceiverAndCopyAndReopensById() throws Exception {
        sendReport("三号楼浇筑完成");
        JsonObject item = onlyItem();
        assertEquals("10", item.get("TypeCode").getAsString());
        // Receiver 11 and copy 13 come back in separate lists.
        assertEquals("11", item.getAsJsonArray("Receivers").get(0).getAsJsonObject().get("EmployeeId").getAsString());
        assertEquals("13", item.getAsJsonArray("Copies").get(0).getAsJsonObject().get("EmployeeId").getAsString());

        // Reopening goes by task id (DynamicId), and the editor fills both fields from the stored
        // item.
        Intent reopen = new Intent().putExtra("DynamicId", item.get("Id").getAsString());
        final NoteAddActivity editor = Robolectric.buildActivity(NoteAddActivity.class, reopen).setup().get();
        await(() -> "三号楼浇筑完成".equals(text(editor, R.id.office_note_add_info)));
        assertEquals("明天验收", text(editor, R.id.office_note_add_next));
    }

    @Test
    public void unsentReportStaysAsADraftThatComesBack() throws Exception {
        ActivityController<NoteAddActivity> first = Robolectric.buildActivity(NoteAddActivity.class).setup();
        type(first.get(), R.id.office_note_add_info, "还没写完");
        // Leaving the editor without sending keeps the text as a local draft, found through OADao
        // by type 10 and employee 12.
        first.pause().stop().destroy();
        await(() -> new OADao(context).findNoteByType("10", "12") != null);

        final NoteAddActivity again = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        // A new editor fills in the draft, and nothing has reached the server.
        await(() -> "还没写完".equals(text(again, R.id.office_note_add_info)));
        assertEquals(0, server.list("items").size());
    }

    @Test
    public void reportWithoutReceiverIsRefused() {
        NoteAddActivity editor = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        type(editor, R.id.office_note_add_info, "三号楼浇筑完成");
        // The refusal happens on the tap itself, so the toast is checked without waiting.
        click(editor, R.id.top_one_button_ok);
        assertEquals("汇报对象不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void listFromTheMenuShowsTheDailyReportsSent() throws Exception {
        sendReport("三号楼浇筑完成");
        final NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        final View root = list.getWindow().getDecorView();
        await(() -> texts(root, R.id.blog_list_text).size() == 1);
        // startsWith allows the row to show more text after the report's info.
        assertTrue(texts(root, R.id.blog_list_text).get(0).startsWith("三号楼浇筑完成"));
        // The name shown is the sender's, not the receiver's.
        assertEquals(Arrays.asList("李娜"), texts(root, R.id.blog_list_name));
    }

    @Test
    public void aPageOfTheListThatFailedIsAskedForAgain() throws Exception {
        for (int i = 1; i <= 25; i++) {
            post("12", "10", "日报", "日报" + i, "11");
        }
        final NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view_message);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        // 25 reports: 20 on the first page, then the last 5 once the failed load is retried.
        loadMoreAfterAFailure(rows, 5);
    }

    @Test
    public void weeklyReportReachesBothReceivers() throws Exception {
        final WeekAddActivity editor = Robolectric.buildActivity(WeekAddActivity.class).setup().get();
        type(editor, R.id.office_note_add_info, "本周完成主体结构");
        pick(editor, R.id.scsend_zend_zsRelativeLayout, colleague("10011", "11", "张伟"), colleague("10013", "13", "王强"));
        click(editor, R.id.top_one_button_ok);
        await(editor::isFinishing);
        JsonObject item = onlyItem();
        assertEquals("11", item.get("TypeCode").getAsString());
        // Both people from one selector answer are stored as receivers of a weekly report (type
        // 11).
        assertEquals(2, item.getAsJsonArray("Receivers").size());
    }

    @Test
    public void weeklyReportThatFailedToSendGoesWithTheNextTap() throws Exception {
        final WeekAddActivity editor = Robolectric.buildActivity(WeekAddActivity.class).setup().get();
        type(editor, R.id.office_note_add_info, "本周完成主体结构");
        pick(editor, R.id.scsend_zend_zsRelativeLayout, colleague("10011", "11", "张伟"));
        int port = serverDown();
        click(editor, R.id.top_one_button_ok);
        // With the server down the tap fails; the test waits for the progress dialog to close
        // before restarting the server on the same port.
        await(() -> !editor.dialog.isShowing());
        server.start(port);
        click(editor, R.id.top_one_button_ok);
        await(editor::isFinishing);
        // The next tap on OK saves the same report.
        assertEquals("11", onlyItem().get("TypeCode").getAsString());
    }

    @Test
    public void galleryPhotosStopAtFourAndRemovingOneBringsBackTheAddButton() throws Exception {
        final NoteAddActivity editor = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        await(() -> editor.isCallBack);
        File photo = new File(context.getCacheDir(), "site.jpg");
        // A small JPEG in the cache dir serves as the picked photo.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        for (int i = 1; i <= 4; i++) {
            // count copies i so the lambda can capture it.
            final int count = i;
            click(editor, R.id.office_note_add_image_add);
            // The add button opens a dialog, and its select entry starts the gallery for a result.
            editor.lDialog.findViewById(R.id.iamge_select_select).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
            shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            await(() -> editor.imagesList.size() == count);
        }
        // After four photos the add button is either hidden or taken out of the layout.
        assertTrue(editor.addImage.getVisibility() != View.VISIBLE || editor.addImage.getParent() == null);
        // Tapping the first thumbnail and then ok removes that photo, which leaves 3 and puts the
        // add button back.
        editor.image_LinearLayout.getChildAt(0).performClick();
        editor.ok.performClick();
        assertEquals(3, editor.imagesList.size());
        assertEquals(editor.image_LinearLayout, editor.addImage.getParent());
        assertEquals(View.VISIBLE, editor.addImage.getVisibility());
    }

    /** Chooses 编辑 on an item's page and saves the editor it opens with new text. */
    private void editAndSave(Activity page, Class<? extends Activity> editorClass, String taskId, String was) throws Exception {
        // The page's action_add item, titled with the edit string, starts the editor, and that
        // intent is replayed into editorClass.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_add).setTitle(page.getString(R.string.edit)));
        final Activity editor = Robolectric.buildActivity(editorClass, startedBy(page)).setup().get();
        // The editor first loads the stored text, so typing starts only after that.
        await(() -> was.equals(text(editor, R.id.office_note_add_info)));
        type(editor, R.id.office_note_add_info, "改过的内容");
        click(editor, R.id.top_one_button_ok);
        // Saving updates the same item, whose Doc.Info then changes on the server.
        await(() -> "改过的内容".equals(server.find("items", "Id", taskId).getAsJsonObject("Doc").get("Info").getAsString()));
    }

    @Test
    public void weeklyAndMonthlyReportsAreEditedFromTheirPages() throws Exception {
        // A weekly report (type 11) is edited from its BlogActivity page.
        String week = post("12", "11", "周报", "本周完成主体结构", "11");
        Intent open = new Intent().putExtra("BId", server.find("items", "Id", week).get("BId").getAsLong());
        final BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, open).setup().get();
        await(() -> texts(blog.getWindow().getDecorView(), R.id.blog_header_title).contains("周报"));
        editAndSave(blog, WeekAddActivity.class, week, "本周完成主体结构");

        // A monthly report (type 12) is edited from its DynamicReplyActivity page, whose tabs show
        // when it has loaded.
        String month = post("12", "12", "月报", "本月完成三栋", "11");
        open = new Intent().putExtra("BId", server.find("items", "Id", month).get("BId").getAsLong());
        final DynamicReplyActivity item = Robolectric.buildActivity(DynamicReplyActivity.class, open).setup().get();
        await(() -> ((android.support.design.widget.TabLayout) item.findViewById(R.id.tabs_blog)).getTabCount() > 0);
        editAndSave(item, MonthAddActivity.class, month, "本月完成三栋");
    }
}
