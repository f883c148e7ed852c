/*
 * Robolectric tests of the inbox (MessageMain), item pages and the approval screen. Items are
 * posted by one employee and checked as another, with logins switching between employees 11, 12
 * and 13. inbox builds a fresh MessageMain on a status tab and returns its row texts. openItem
 * opens an item page by the server's BId, and approveScreen opens approval for a leave.
 */
package com.dortalio.manage.oa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortalio.manage.CordovaX5Activity;
import com.dortalio.manage.R;
import com.dortalio.manage.oa.workrep.NoteAddActivity;
import com.dortalio.manage.widget.user_selector.UserSelectorActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1200dp")
public class InboxTest extends EditorTestCase {

    /** The texts of the inbox list of a status tab (0 to do, 1 to read, 2 done, 3 sent). */
    private List<String> inbox(int tab) throws Exception {
        // A new activity on each call, so the list reflects what the server holds at that moment.
        final MessageMain inbox = Robolectric.buildActivity(MessageMain.class).setup().get();
        ((TabLayout) inbox.findViewById(R.id.tabs_message)).getTabAt(tab).select();
        final View root = inbox.getWindow().getDecorView();
        try {
            // An await that gives up means the tab has no rows, so its AssertionError is turned
            // into an empty list.
            await(() -> !texts(root, R.id.blog_list_text).isEmpty());
        } catch (AssertionError empty) {
            return Collections.emptyList();
        }
        return texts(root, R.id.blog_list_text);
    }

    private long bId(String taskId) {
        // The server's BId for a task id; item pages open by BId, while editors open by task id.
        return server.find("items", "Id", taskId).get("BId").getAsLong();
    }

    private DynamicReplyActivity openItem(String taskId) throws Exception {
        final DynamicReplyActivity item = Robolectric.buildActivity(DynamicReplyActivity.class,
                new Intent().putExtra("BId", bId(taskId))).setup().get();
        final TabLayout tabs = (TabLayout) item.findViewById(R.id.tabs_blog);
        // Tabs appear only once the item page has loaded, and later steps need the loaded page.
        await(() -> tabs.getTabCount() > 0);
        return item;
    }

    @Test
    public void reportShowsInTheReceiversToDoListAndOpensItsPage() throws Exception {
        // Employee 12 sends a report (type 10) to 11, who then opens the inbox.
        String taskId = post("12", "10", "日报", "三号楼浇筑完成", "11");
        loggedIn("11");
        final MessageMain inbox = Robolectric.buildActivity(MessageMain.class).setup().get();
        final View root = inbox.getWindow().getDecorView();
        await(() -> texts(root, R.id.blog_list_text).size() == 1);
        assertEquals("三号楼浇筑完成", texts(root, R.id.blog_list_text).get(0));
        View row = ((android.view.ViewGroup) inbox.findViewById(R.id.recycler_view_message)).getChildAt(0);
        row.findViewById(R.id.blog_list_layout).performClick();
        Intent page = startedBy(inbox);
        assertEquals(CordovaX5Activity.class.getName(), page.getComponent().getClassName());
        // The row opens the web page for this item, addressed by its BId on the test server's
        // host.
        assertEquals(server.host() + "/x5/item?bid=" + bId(taskId), page.getStringExtra("url"));
    }

    @Test
    public void aPageOfTheInboxThatFailedIsAskedForAgain() throws Exception {
        for (int i = 1; i <= 25; i++) {
            post("12", "10", "日报", "日报" + i, "11");
        }
        loggedIn("11");
        final MessageMain inbox = Robolectric.buildActivity(MessageMain.class).setup().get();
        final RecyclerView rows = (RecyclerView) inbox.findViewById(R.id.recycler_view_message);
        // 25 reports: the first page holds 20, and the failed next page is retried to bring in the
        // last 5.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        loadMoreAfterAFailure(rows, 5);
    }

    @Test
    public void replyAppearsInTheItemsReplies() throws Exception {
        String taskId = post("12", "10", "日报", "三号楼浇筑完成", "11");
        loggedIn("11");
        final DynamicReplyActivity item = openItem(taskId);
        ((TabLayout) item.findViewById(R.id.tabs_blog)).getTabAt(1).select();
        type(item, R.id.dynamic_reply_msg, "辛苦了");
        click(item, R.id.dynamic_reply_send);
        final View root = item.getWindow().getDecorView();
        await(() -> texts(root, R.id.do_item_text).contains("辛苦了"));
        // The reply on screen must also be the first reply the server stored for the item.
        assertEquals("辛苦了", server.find("items", "Id", taskId).getAsJsonArray("Replies").get(0).getAsJsonObject().get("Reply").getAsString());
    }

    @Test
    public void repliesLoadPageAfterPage() throws Exception {
        String taskId = post("12", "10", "日报", "三号楼浇筑完成", "11");
        loggedIn("11");
        reply(taskId, 45);
        final DynamicReplyActivity item = openItem(taskId);
        ((TabLayout) item.findViewById(R.id.tabs_blog)).getTabAt(1).select();
        scrollThroughReplies(item);
    }

    @Test
    public void acknowledgingANoticeMovesItFromToReadToDone() throws Exception {
        // Employee 11 sends a notice (type 20) to 13, and for 13 it starts on the to-read tab.
        post("11", "20", "元旦放假通知", "1月1日放假一天", "13");
        loggedIn("13");
        assertEquals(Arrays.asList("1月1日放假一天"), inbox(1));
        String taskId = server.list("items").get(0).getAsJsonObject().get("Id").getAsString();
        DynamicReplyActivity item = openItem(taskId);
        final View doButton = item.findViewById(R.id.dynamic_bottom_do_button);
        await(() -> doButton.isShown());
        doButton.performClick();
        // The inbox is checked only after the server marks the receiver done, because inbox
        // reloads from the server.
        await(() -> "done".equals(server.find("items", "Id", taskId).getAsJsonArray("Receivers").get(0).getAsJsonObject().get("State").getAsString()));
        assertTrue(inbox(1).isEmpty());
        assertEquals(Arrays.asList("1月1日放假一天"), inbox(2));
    }

    private DynamicCommitApproveActivity approveScreen(String taskId) {
        // DynamicCode 04 marks the item as a leave; the screen gets both the task id and the BId.
        Intent intent = new Intent().putExtra("DynamicId", taskId).putExtra("DynamicCode", "04").putExtra("BId", bId(taskId));
        return Robolectric.buildActivity(DynamicCommitApproveActivity.class, intent).setup().get();
    }

    @Test
    public void approvingALeaveRecordsTheResultForTheApplicant() throws Exception {
        String taskId = post("12", "04", "请假", "家中有事", "11");
        loggedIn("11");
        final DynamicCommitApproveActivity approve = approveScreen(taskId);
        click(approve, R.id.pifu_agree);
        type(approve, R.id.office_note_add_info, "同意");
        // With the server down, the first OK fails: the progress dialog closes and the screen
        // stays open.
        int port = serverDown();
        click(approve, R.id.top_one_button_ok);
        await(() -> !approve.dialog.isShowing());
        assertFalse(approve.isFinishing());
        // The server restarts on the same port, so the app's configured host reaches it again and
        // the second tap saves.
        server.start(port);
        click(approve, R.id.top_one_button_ok);
        await(approve::isFinishing);
        JsonObject item = server.find("items", "Id", taskId);
        assertEquals("已同意", item.get("Status").getAsString());

        // The applicant, 12, sees the result on the sent tab (3) as the type and status joined by
        // a dash.
        loggedIn("12");
        final MessageMain inbox = Robolectric.buildActivity(MessageMain.class).setup().get();
        ((TabLayout) inbox.findViewById(R.id.tabs_message)).getTabAt(3).select();
        final View root = inbox.getWindow().getDecorView();
        await(() -> texts(root, R.id.blog_list_status).contains("请假-已同意"));
    }

    @Test
    public void forwardHandsTheLeaveToTheChosenApprover() throws Exception {
        String taskId = post("12", "04", "请假", "家中有事", "11");
        loggedIn("11");
        // a report's earlier choice does not carry over into the approver picker
        NoteAddActivity note = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        pick(note, R.id.scsend_zend_zsRelativeLayout, colleague("10012", "12", "李娜"));
        click(note, R.id.scsend_zend_zsRelativeLayout);
        final DynamicCommitApproveActivity approve = approveScreen(taskId);
        click(approve, R.id.approve_commit_choice);
        assertNull(shadowOf(approve).getNextStartedActivityForResult().intent
                .getStringExtra(UserSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST));
        // A second click opens the picker again, and pick answers it with employee 13.
        pick(approve, R.id.approve_commit_choice, colleague("10013", "13", "王强"));
        type(approve, R.id.office_note_add_info, "请王强审批");
        click(approve, R.id.top_one_button_ok);
        await(approve::isFinishing);
        loggedIn("13");
        // Forwarding puts the leave on 13's to-do tab, shown by its info text.
        assertEquals(Arrays.asList("家中有事"), inbox(0));
    }

    @Test
    public void senderDeletesTheItem() throws Exception {
        // post leaves the sender, 12, logged in while the item page opens.
        String taskId = post("12", "10", "日报", "写错了", "11");
        DynamicReplyActivity item = openItem(taskId);
        // The delete title comes through an overridden getTitle. The id alone is shared with other
        // actions, since the edit test also uses action_add.
        item.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_add) {
            @Override
            public CharSequence getTitle() {
                return "删除";
            }
        });
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog removes the item from the server, after which 11 has nothing to
        // do.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.list("items").size() == 0);
        loggedIn("11");
        assertTrue(inbox(0).isEmpty());
    }
}
