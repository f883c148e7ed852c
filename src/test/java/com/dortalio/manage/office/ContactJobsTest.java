/*
 * Drives the contact list, intern list, contact profile, chat and user selector screens under
 * Robolectric against the test server inherited from ServerTestCase. It asserts what the rows show
 * and which intents each tap starts. Tests log in as a fixture employee with loggedIn, build the
 * activity, then poll with await until asynchronous loads fill the RecyclerView before reading or
 * clicking rows. openContacts waits for a populated contact list, and rowWith finds an attached
 * row by the text of one of its child views. Screens are chained by passing the intent captured
 * with startedBy to the next buildActivity call, so the order click, capture, build matters.
 */
package com.dortalio.manage.office;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.ServerTestCase;
import com.dortalio.manage.R;
import com.dortalio.manage.hyphenate.EaseHelper;
import com.dortalio.manage.hyphenate.ui.ChatActivity;
import com.dortalio.manage.hyphenate.ui.VoiceCallActivity;
import com.dortalio.manage.widget.user_selector.UserSelector;
import com.dortalio.manage.widget.user_selector.UserSelectorActivity;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactJobsTest extends ServerTestCase {

    /**
     * Scans only the RecyclerView's attached children, not the whole adapter, so a row outside the
     * laid-out area is not found. The first row whose textId views include the text wins, and a
     * miss fails the test with an AssertionError naming the text.
     */
    private static View rowWith(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), textId).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private ContactListActivity openContacts() throws Exception {
        final ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recycler_list);
        // Requiring more than one child means at least two rows are attached before callers read
        // the list; the first test then expects exactly two names.
        await(() -> list.getAdapter() != null && list.getChildCount() > 1);
        return contacts;
    }

    @Test
    public void contactListShowsTheEmployeesAndSearchNarrowsIt() throws Exception {
        loggedIn("11");
        ContactListActivity contacts = openContacts();
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recycler_list);
        // With employee 11 logged in, the fixture yields two named rows; the search below narrows
        // this to one.
        assertEquals(2, texts(list, R.id.office_contacts_list_item_name).size());
        assertTrue(texts(list, R.id.office_contacts_list_item_name).contains("李娜"));

        EditText query = (EditText) contacts.findViewById(R.id.query);
        // Setting the text alone does not filter: the search editor action starts the query, and
        // the await covers the asynchronous reload.
        query.setText("李");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> texts(list, R.id.office_contacts_list_item_name).size() == 1);
        assertEquals("李娜", texts(list, R.id.office_contacts_list_item_name).get(0));
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        // Adds 44 copies of employee 13, so both lists grow past 20 items and must load more than
        // one batch. Each copy gets a distinct Id, UserId and Name; for example, i = 0 gives Id
        // "90" and UserId "1900", and i = 43 gives "943" and "19043". Even i sets Internship to
        // true, which makes 22 copies interns. deepCopy leaves the original fixture record
        // unchanged.
        for (int i = 0; i < 44; i++) {
            JsonObject colleague = server.find("employees", "Id", "13").deepCopy();
            colleague.addProperty("Id", "9" + i);
            colleague.addProperty("UserId", "190" + i);
            colleague.addProperty("UserName", "colleague" + i);
            colleague.addProperty("Name", "同事" + i);
            colleague.addProperty("Internship", i % 2 == 0);
            server.list("employees").add(colleague);
        }
        loggedIn("11");
        final RecyclerView contacts = (RecyclerView) openContacts().findViewById(R.id.recycler_list);
        await(() -> contacts.getAdapter().getItemCount() > 20);
        loadMoreAfterAFailure(contacts, 4);

        // The intern list is built under the same login after the contact list checks, with its
        // own wait for more than 20 items.
        StudentListActivity interns = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        final RecyclerView internRows = (RecyclerView) interns.findViewById(R.id.recycler_list);
        await(() -> internRows.getAdapter() != null && internRows.getAdapter().getItemCount() > 20);
        loadMoreAfterAFailure(internRows, 3);
    }

    @Test
    public void internListShowsTheInterns() throws Exception {
        loggedIn("11");
        StudentListActivity interns = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) interns.findViewById(R.id.recycler_list);
        // With the unmodified fixture, the intern list is expected to hold exactly one row.
        await(() -> texts(list, R.id.office_contacts_list_item_name).size() == 1);
        assertEquals("王强", texts(list, R.id.office_contacts_list_item_name).get(0));
    }

    @Test
    public void rowOpensTheProfileWhoseButtonsCallAndChat() throws Exception {
        loggedIn("11");
        // The chat user name is stored and committed before EaseHelper logs in, so the chat login
        // runs as 10011.
        UssContext.getInstance(context).setEaseUserName("10011");
        UssContext.getInstance(context).commit();
        EaseHelper.getInstance().login(context);
        ContactListActivity contacts = openContacts();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recycler_list);
        rowWith(list, R.id.office_contacts_list_item_name, "李娜").performClick();
        // startedBy captures the intent that the row click started, and it opens
        // ContactLookActivity for the tapped colleague.
        Intent profile = startedBy(contacts);

        final ContactLookActivity look = Robolectric.buildActivity(ContactLookActivity.class, profile).setup().get();
        // The email is filled asynchronously, so its arrival marks the profile as loaded before
        // the name and phone are read directly.
        await(() -> "lina@example.com".equals(((TextView) look.findViewById(R.id.office_look_contacts_email)).getText().toString()));
        assertEquals("李娜", ((TextView) look.findViewById(R.id.office_look_contacts_username)).getText().toString());
        assertEquals("13800000012", ((TextView) look.findViewById(R.id.office_look_contacts_mobilePhone)).getText().toString());

        // Tapping the phone number starts VoiceCallActivity with the number in the "tel" extra.
        click(look, R.id.office_look_contacts_mobilePhone);
        Intent call = startedBy(look);
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13800000012", call.getStringExtra("tel"));

        // The message button passes the colleague's chat user id 10012, not the employee id 12, as
        // the "userId" extra.
        click(look, R.id.office_look_contacts_send_msg);
        Intent chatIntent = startedBy(look);
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals("10012", chatIntent.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        type(chat, R.id.chat_input, "明天几点开会？");
        click(chat, R.id.chat_send);
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        // The first adapter item is the sent text behind a local prefix, compared as a plain
        // string.
        assertEquals("我: 明天几点开会？", messages.getAdapter().getItem(0));
    }

    @Test
    public void addingAColleagueMakesThemFriendsOnTheServer() throws Exception {
        loggedIn("13");
        UssContext.getInstance(context).setEaseUserName("10013");
        UssContext.getInstance(context).commit();
        EaseHelper.getInstance().login(context);
        ContactListActivity contacts = openContacts();
        rowWith((RecyclerView) contacts.findViewById(R.id.recycler_list), R.id.office_contacts_list_item_name, "李娜").performClick();
        final ContactLookActivity look = Robolectric.buildActivity(ContactLookActivity.class, startedBy(contacts)).setup().get();
        await(() -> ((TextView) look.findViewById(R.id.office_look_contacts_email)).length() > 0);
        click(look, R.id.office_look_contacts_add_friend);
        // The add-friend tap opens a confirmation dialog, and button1 is its positive button; the
        // request goes out only after that confirmation.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The has check keeps the poll from dereferencing a missing Friends array until the server
        // adds one containing 10012.
        await(() -> server.find("employees", "Id", "13").has("Friends")
                && server.find("employees", "Id", "13").getAsJsonArray("Friends").contains(new JsonPrimitive("10012")));
    }

    @Test
    public void userSelectorReturnsThePickedColleagues() throws Exception {
        loggedIn("11");
        // A bare Activity acts as the caller, so the selector's start for result with request code
        // 7 can be captured from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserSelector.create().multi().start(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        final UserSelectorActivity selector = Robolectric.buildActivity(UserSelectorActivity.class, intent).setup().get();
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) selector.findViewById(R.id.tabs);
        // Selects the second tab, whose rows are read from recycler_view_message.
        tabs.getTabAt(1).select();
        final RecyclerView list = (RecyclerView) selector.findViewById(R.id.recycler_view_message);
        await(() -> texts(list, R.id.user_selector_name).contains("李娜"));
        // The row's check view is clicked rather than the row, to mark it in multi-select mode.
        rowWith(list, R.id.user_selector_name, "李娜").findViewById(R.id.user_selector_check).performClick();
        click(selector, R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The result is a JSON array in EXTRA_RESULT, parsed back into EaseUser. The one picked
        // user carries both the chat name 10012 and the employee id 12.
        List<EaseUser> picked = GsonUtils.fromJson2Array(
                shadowOf(selector).getResultIntent().getStringExtra(UserSelectorActivity.EXTRA_RESULT), EaseUser.class);
        assertEquals(1, picked.size());
        assertEquals("10012", picked.get(0).getUsername());
        assertEquals("12", picked.get(0).getEmployeeId());
    }
}
