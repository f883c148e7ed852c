/*
 * Builds and launches UserSelectorActivity through a chained builder. create() makes a fresh
 * shared instance, the setters record group id, single or multi mode, the keepOriginal flag and a
 * pre-selected user list, and start() packs them into Intent extras and opens the activity for a
 * result. The pre-selected list travels as a JSON string.
 */
package com.dortalio.manage.widget.user_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.uss.util.GsonUtils;

import java.util.List;

public class UserSelector {
  private String groupId = "";
  private static UserSelector sSelector;
  /**
   * Multi-select unless single() is called.
   */
  private int mMode = UserSelectorActivity.MODE_MULTI;
  private List<EaseUser> mOriginData;
  /**
   * String flag passed unchanged to the activity, "0" by default and "1" after keepOriginal().
   */
  private String mKeepOriginal = "0";

  /**
   * Starts a new shared instance, so no group, origin list or keepOriginal flag of an earlier
   * caller stays in effect.
   */
  public static UserSelector create() {
    sSelector = new UserSelector();
    return sSelector;
  }

  private UserSelector() {}

  public UserSelector groupId(String groupId) {
    this.groupId = groupId;
    // Each setter changes this object but returns the shared instance, which is this object only
    // while create() has not been called again.
    return sSelector;
  }

  public UserSelector origin(List<EaseUser> originData) {
    this.mOriginData = originData;
    return sSelector;
  }

  public UserSelector keepOriginal() {
    this.mKeepOriginal = "1";
    return sSelector;
  }

  public UserSelector single() {
    this.mMode = UserSelectorActivity.MODE_SINGLE;
    return sSelector;
  }

  public UserSelector multi() {
    this.mMode = UserSelectorActivity.MODE_MULTI;
    return sSelector;
  }

  public void start(Activity activity, int requestCode) {
    Intent intent = createIntent(activity);
    activity.startActivityForResult(intent, requestCode);
  }

  private Intent createIntent(Context context) {
    Intent intent = new Intent(context, UserSelectorActivity.class);
    intent.putExtra(UserSelectorActivity.EXTRA_GROUP, groupId);
    intent.putExtra(UserSelectorActivity.EXTRA_SELECT_MODE, mMode);
    intent.putExtra(UserSelectorActivity.EXTRA_KEEP_ORIGINAL, mKeepOriginal);
    // Without an origin list no default-selection extra is sent, so the activity starts from an
    // empty selection list.
    if (mOriginData != null) {
      intent.putExtra(
          UserSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, GsonUtils.toJson(mOriginData));
    }
    return intent;
  }

  public interface Callback {
    void onSingleUserSelected(EaseUser user);
    void onUserSelected(EaseUser user);
    void onUserUnselected(EaseUser user);
  }
}
