/*
 * Checks the work tab dashboard of MainActivity: its counters, which reflect records created on
 * the test server, and its menu grid, where each menu code must open one specific activity.
 * dashboard and dashboardFragment locate the OfficeMainOA child fragment inside an added
 * OfficeMain tab and wait until it has a view. text reads a TextView by id from that view. The
 * Config qualifier sets a 360dp by 2400dp screen for every test.
 */
package com.dortalio.manage.office;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dortalio.bean.Menu;
import com.dortalio.bean.lbs.SignData;
import com.dortalio.manage.MainActivity;
import com.dortalio.manage.R;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.lbs.EmployeePositionActivity;
import com.dortalio.manage.lbs.SignActivity;
import com.dortalio.manage.lbs.SignListActivity;
import com.dortalio.manage.lbs.SignTableActivity;
import com.dortalio.manage.lbs.TrackListActivity;
import com.dortalio.manage.oa.EditorTestCase;
import com.dortalio.manage.oa.MessageMain;
import com.dortalio.manage.oa.NoteListActivity;
import com.dortalio.manage.oa.leave.LeaveActivity;
import com.dortalio.manage.oa.notice.NoticeAddActivity;
import com.dortalio.manage.oa.task.TaskActivity;
import com.dortalio.manage.oa.workrep.MonthAddActivity;
import com.dortalio.manage.oa.workrep.NoteAddActivity;
import com.dortalio.manage.oa.workrep.WeekAddActivity;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.SignService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h2400dp")
public class WorkTabTest extends EditorTestCase {

    /**
     * Polls until the nested fragment exists and has a view; reading before that would yield null.
     */
    private View dashboard(final MainActivity main) throws Exception {
        await(() -> dashboardFragment(main) != null && dashboardFragment(main).getView() != null);
        return dashboardFragment(main).getView();
    }

    /**
     * Walks the top-level fragments, considers only added OfficeMain instances, and returns the
     * first OfficeMainOA among their children. Null means it is not attached yet, which dashboard
     * treats as a reason to keep waiting.
     */
    private static Fragment dashboardFragment(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof OfficeMain && tab.isAdded()) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child instanceof OfficeMainOA) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardCountsComeFromStoredRecords() throws Exception {
        // Two records are posted through the EditorTestCase helper, and the id returned for the
        // second is reused below as the task to reply to.
        post("11", "10", "日报", "基础完成", "12");
        String second = post("11", "02", "任务", "准备材料", "12");
        // Switches to employee 12, so the sign-in and the reply come from that employee.
        loggedIn("12");
        SignData sign = new SignData();
        sign.setSignType("0");
        // The sign time is today's date at 08:20:00, and the dashboard later reports it as one
        // attendance and zero late.
        sign.setTime(AllDate.getCurrentTime() + " 08:20:00");
        sign.setLatitude("31.23");
        sign.setLongitude("121.47");
        assertTrue(new SignService(OPCApplication.getInstance()).sign(sign));
        ReplyRequest done = new ReplyRequest();
        done.setServerName("taskserver");
        done.setMethodName("Reply");
        done.setTaskId(second);
        done.setType("1");
        done.setReply("已完成");
        // Status 1 marks the saved reply. Replying to the second record with type 1 splits the two
        // received records into one complete and one not complete.
        assertEquals(1, RestService.with(context).getResponse(done, SaveResponse.class).getStatus());

        login("lina", "123456");
        final View board = dashboard(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Received and attendance arrive from the server, so the test waits on them; the remaining
        // counters are then read once.
        await(() -> "2".equals(text(board, R.id.tv_receive)) && "1".equals(text(board, R.id.tv_attendance)));
        assertEquals("1", text(board, R.id.tv_nocomplete));
        assertEquals("1", text(board, R.id.tv_complete));
        assertEquals("0", text(board, R.id.tv_late));
        assertEquals("0", text(board, R.id.tv_leave));
    }

    @Test
    public void eachMenuCodeOpensItsScreen() throws Exception {
        // the first menu stands in no group
        server.data.getAsJsonArray("menus").get(0).getAsJsonObject().addProperty("G1", "");
        login("lina", "123456");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View board = dashboard(main);
        final List<View> found = new ArrayList<View>();
        // The list is rebuilt on every poll, so a partial layout leaves no duplicates; the wait
        // ends at exactly 16 menu rows.
        await(() -> {
            found.clear();
            found.addAll(views(board, R.id.menu_LinearLayout));
            return found.size() == 16;
        });
        // Maps each menu code to its expected screen; sign-in and sign-out share SignActivity.
        // remove both looks up and consumes a code, so the closing isEmpty check proves every code
        // had a row.
        Map<String, Class<?>> screens = new HashMap<String, Class<?>>();
        screens.put("Sign.SignIn", SignActivity.class);
        screens.put("Sign.SingOut", SignActivity.class);
        screens.put("Sign.MySign", SignListActivity.class);
        screens.put("Sign.SignTable", SignTableActivity.class);
        screens.put("Sign.Check", EmployeePositionActivity.class);
        screens.put("Sign.Track", TrackListActivity.class);
        screens.put("Dynamic", MessageMain.class);
        screens.put("Dynamic.WorkRep", NoteAddActivity.class);
        screens.put("Dynamic.Weekly", WeekAddActivity.class);
        screens.put("Dynamic.Monthly", MonthAddActivity.class);
        screens.put("Dynamic.WorkRepList", NoteListActivity.class);
        screens.put("Dynamic.Task", TaskActivity.class);
        screens.put("Dynamic.Leave", LeaveActivity.class);
        screens.put("Dynamic.Notice", NoticeAddActivity.class);
        screens.put("OA.AddressList", ContactListActivity.class);
        screens.put("Base.Student", StudentListActivity.class);
        for (View row : found) {
            // The row tag holds the Menu bean. Its code doubles as the assertion message, so a
            // failure names the menu.
            String code = ((Menu) row.getTag()).getCode();
            row.performClick();
            assertEquals(code, screens.remove(code).getName(), startedBy(main).getComponent().getClassName());
        }
        assertTrue(screens.isEmpty());
    }
}
