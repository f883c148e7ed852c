/*
 * Shared helpers for editor tests on top of ServerTestCase. colleague builds the people that pick
 * sends to the user selector. post and reply write items and replies straight through RestService
 * as a given employee. scrollThroughReplies checks the paging of replies on an item page. post
 * changes who is logged in, so callers log in again as the user they mean to test.
 */
package com.dortalio.manage.oa;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortalio.ServerTestCase;
import com.dortalio.bean.blog.EmployeeCc;
import com.dortalio.bean.blog.WorkFlow;
import com.dortalio.manage.R;
import com.dortalio.request.ReplyRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.manage.widget.user_selector.UserSelectorActivity;
import com.dortalio.uss.util.GsonUtils;
import com.google.gson.JsonObject;
import com.hyphenate.easeui.domain.EaseUser;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Editors pick their people through the user selector; these helpers answer it. */
public abstract class EditorTestCase extends ServerTestCase {

    /**
     * Only the user id, employee id and nickname are set, and the selector result carries them as
     * JSON.
     */
    protected static EaseUser colleague(String userId, String employeeId, String name) {
        EaseUser user = new EaseUser(userId);
        user.setEmployeeId(employeeId);
        user.setNickname(name);
        return user;
    }

    /** Taps the view that opens the selector and answers it with these people. */
    protected static void pick(Activity editor, int opener, EaseUser... users) {
        click(editor, opener);
        // The click must have started an activity for result; if it started none, asked is null
        // and the next line fails.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        List<EaseUser> picked = new ArrayList<EaseUser>();
        for (EaseUser user : users) {
            picked.add(user);
        }
        // The answer goes back on the same intent the editor sent, with the list serialised by
        // GsonUtils; passing no users sends an empty list.
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(UserSelectorActivity.EXTRA_RESULT, GsonUtils.toJson(picked)));
    }

    /** Saves a document as this employee, as the editors save it; returns its task id. */
    protected String post(String employeeId, String typeCode, String title, String info, String... receivers) {
        // The caller stays logged in as this employee after post returns.
        loggedIn(employeeId);
        SaveNoteRequest request = new SaveNoteRequest();
        request.setServerName("workrepserver");
        request.setMethodName("Save");
        // A fresh random task id on each call makes each post a separate item.
        request.setTaskId(java.util.UUID.randomUUID().toString());
        request.setTypecode(typeCode);
        request.setTitle(title);
        request.setInfo(info);
        request.setDocDate("2026-12-18 09:00");
        request.setDocDate2("2026-12-19 18:00");
        request.setType2Id("1");
        WorkFlow flow = new WorkFlow();
        List<EmployeeCc> to = new ArrayList<EmployeeCc>();
        for (String receiver : receivers) {
            // Receivers are given by employee id, the same ids the tests log in with; the copy
            // list is sent empty.
            to.add(new EmployeeCc(null, receiver, null));
        }
        flow.setRcvList(to);
        flow.setEmployeeCc(new ArrayList<EmployeeCc>());
        request.setWorkflow(flow);
        SaveResponse saved = RestService.with(context).getResponse(request, SaveResponse.class);
        // Any status other than 1 fails the test, with the server's message as the failure text.
        org.junit.Assert.assertEquals(saved.getMsg(), 1, saved.getStatus());
        return saved.getResult();
    }

    /** Replies 回复1 to 回复{count} to an item as the employee logged in. */
    protected void reply(String taskId, int count) {
        // Replies are sent one at a time, each checked before the next; a count of 0 sends
        // nothing.
        for (int i = 1; i <= count; i++) {
            ReplyRequest reply = new ReplyRequest();
            reply.setServerName("taskserver");
            reply.setMethodName("Reply");
            reply.setTaskId(taskId);
            reply.setType("2");
            reply.setReply("回复" + i);
            org.junit.Assert.assertEquals(1, RestService.with(context).getResponse(reply, SaveResponse.class).getStatus());
        }
    }

    /** Scrolls an item page's 45 replies in, page after page of 20; the second page comes after a failed try. */
    protected void scrollThroughReplies(Activity page) throws Exception {
        final View root = page.getWindow().getDecorView();
        final RecyclerView rows = (RecyclerView) page.findViewById(R.id.recycler_view_message);
        // The newest reply shows on the first page, so its text marks that the first 20 have
        // loaded.
        await(() -> texts(root, R.id.do_item_text).contains("回复45"));
        // Rows that are not replies are counted here. For example, one header row gives 21 items,
        // so others is 1 and the final count must be 46.
        final int others = rows.getAdapter().getItemCount() - 20;
        loadMoreAfterAFailure(rows, 20);
        // After the second page raises the total to 40 replies, a large scroll reaches the end and
        // loads the last 5.
        rows.scrollBy(0, 100000);
        await(() -> rows.getAdapter().getItemCount() == others + 45);
    }

    /**
     * Reads the first stored item; the count of items is not checked.
     */
    protected JsonObject onlyItem() {
        return server.list("items").get(0).getAsJsonObject();
    }
}
