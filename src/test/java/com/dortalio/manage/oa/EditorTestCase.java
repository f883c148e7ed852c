package com.dortalio.manage.oa;

import android.app.Activity;
import android.content.Intent;

import com.dortalio.ServerTestCase;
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

    protected static EaseUser colleague(String userId, String employeeId, String name) {
        EaseUser user = new EaseUser(userId);
        user.setEmployeeId(employeeId);
        user.setNickname(name);
        return user;
    }

    /** Taps the view that opens the selector and answers it with these people. */
    protected static void pick(Activity editor, int opener, EaseUser... users) {
        click(editor, opener);
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        List<EaseUser> picked = new ArrayList<EaseUser>();
        for (EaseUser user : users) {
            picked.add(user);
        }
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(UserSelectorActivity.EXTRA_RESULT, GsonUtils.toJson(picked)));
    }

    protected JsonObject onlyItem() {
        return server.list("items").get(0).getAsJsonObject();
    }
}
