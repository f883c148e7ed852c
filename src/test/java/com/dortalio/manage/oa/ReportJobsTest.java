package com.dortalio.manage.oa;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortalio.dao.OADao;
import com.dortalio.manage.R;
import com.dortalio.manage.oa.workrep.NoteAddActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1200dp")
public class ReportJobsTest extends EditorTestCase {

    @Before
    public void asLina() {
        loggedIn("12");
    }

    private static String text(NoteAddActivity editor, int id) {
        return ((EditText) editor.findViewById(id)).getText().toString();
    }

    private NoteAddActivity sendReport(String text) throws Exception {
        final NoteAddActivity editor = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        type(editor, R.id.office_note_add_info, text);
        type(editor, R.id.office_note_add_next, "明天验收");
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
        assertEquals("11", item.getAsJsonArray("Receivers").get(0).getAsJsonObject().get("EmployeeId").getAsString());
        assertEquals("13", item.getAsJsonArray("Copies").get(0).getAsJsonObject().get("EmployeeId").getAsString());

        Intent reopen = new Intent().putExtra("DynamicId", item.get("Id").getAsString());
        final NoteAddActivity editor = Robolectric.buildActivity(NoteAddActivity.class, reopen).setup().get();
        await(() -> "三号楼浇筑完成".equals(text(editor, R.id.office_note_add_info)));
        assertEquals("明天验收", text(editor, R.id.office_note_add_next));
    }

    @Test
    public void unsentReportStaysAsADraftThatComesBack() throws Exception {
        ActivityController<NoteAddActivity> first = Robolectric.buildActivity(NoteAddActivity.class).setup();
        type(first.get(), R.id.office_note_add_info, "还没写完");
        first.pause().stop().destroy();
        await(() -> new OADao(context).findNoteByType("10", "12") != null);

        final NoteAddActivity again = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        await(() -> "还没写完".equals(text(again, R.id.office_note_add_info)));
        assertEquals(0, server.list("items").size());
    }

    @Test
    public void reportWithoutReceiverIsRefused() {
        NoteAddActivity editor = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        type(editor, R.id.office_note_add_info, "三号楼浇筑完成");
        click(editor, R.id.top_one_button_ok);
        assertEquals("汇报对象不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void listOfDailyReportsShowsWhatWasSent() throws Exception {
        sendReport("三号楼浇筑完成");
        final NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class, new Intent().putExtra("docType", "10")).setup().get();
        final View root = list.getWindow().getDecorView();
        await(() -> texts(root, R.id.blog_list_text).size() == 1);
        assertTrue(texts(root, R.id.blog_list_text).get(0).startsWith("三号楼浇筑完成"));
        assertEquals(Arrays.asList("李娜"), texts(root, R.id.blog_list_name));
    }
}
