/*
 * Loads images into ImageViews through one Glide RequestManager bound to the context. Avatars are
 * looked up by username in IconDao first: with no record the default drawable is shown and the
 * server's FindAvatar call supplies a url and stamp, which are displayed and saved; with a record
 * the saved url is shown at once and the server is asked again, redrawing and saving only when the
 * stamp differs. hashMap records when each username last got a server reply, so a cached avatar is
 * not rechecked within 60 seconds.
 */
package com.dortalio.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.dortalio.response.FindUserAvatarResponse;
import com.dortalio.uss.R;
import com.dortalio.uss.db.IconDao;
import com.dortalio.uss.domain.UserIcon;
import com.dortalio.uss.request.FindByIdRequest;
import com.dortalio.uss.util.RestService;

import java.util.Date;
import java.util.HashMap;

public class ImageLoader {
    private final String TAG = "ImageLoader";
    private final Context context;
    private final RequestManager glide;
    /**
     * Per-instance time of the last successful FindAvatar reply per username; it is only read in
     * the cached branch.
     */
    private HashMap<String,Date> hashMap = new HashMap<>();
    public ImageLoader(Context context) {
        this.context = context;
        // Ties every request to the lifecycle of the given context.
        glide = Glide.with(context);
    }

    public void load(String url, ImageView imageView){
        final RequestOptions options = new RequestOptions().centerCrop();
        glide.load(url).apply(options).into(imageView);
    }

    public void loadAvatar(long userId, ImageView imageView){
        // A numeric id is looked up as its decimal string.
        loadAvatar(String.valueOf(userId),imageView);
    }

    public void loadAvatar(final String username, final ImageView imageView) {
        IconDao iconDao = new IconDao(context);
        final UserIcon userIcon = iconDao.get(username);
        if (userIcon == null) {
            // The default stays shown until a reply arrives; onFail leaves it in place.
            imageView.setImageResource(R.drawable.default_avatar);
            final FindByIdRequest request = new FindByIdRequest();
            request.setId(username);
            request.setMethodName("FindAvatar");
            request.setServerName("userserver");
            RestService.with(context).newCall(request).showProgressDialog(false).execute(FindUserAvatarResponse.class, new RestService.OnSyncListener<FindUserAvatarResponse>() {
                @Override
                public void onSuccess(FindUserAvatarResponse response) {
                    // Recording the time here also means a repeat call within 60 seconds skips the
                    // recheck.
                    hashMap.put(username,new Date());
                    // Keying the Glide cache on the stamp makes a new stamp refetch even when the
                    // url is unchanged; using the current drawable as placeholder avoids a flash
                    // back to the default.
                    final RequestOptions options = new RequestOptions()
                            .signature(new ObjectKey(response.getResult().getStamp()))
                            .dontAnimate()
                            .placeholder(imageView.getDrawable())
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    glide.load(response.getResult().getUrl()).apply(options).into(imageView);
                    //保存
                    UserIcon userIcon = new UserIcon();
                    userIcon.setUserName(username);
                    userIcon.setUrl(response.getResult().getUrl());
                    userIcon.setStamp(response.getResult().getStamp());
                    IconDao iconDao = new IconDao(context);
                    // Once saved, later calls take the cached branch.
                    iconDao.save(userIcon);
                }

                @Override
                public void onFail(FindUserAvatarResponse response) {

                }
            });
        }
        else {
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.default_avatar)
                    .signature(new ObjectKey(userIcon.getStamp()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // The cached avatar is shown before any recheck, so the view is filled even when the
            // request below fails.
            glide.load(userIcon.getUrl()).apply(options).into(imageView);
            //双重滤层，加入时间锁
            if(hashMap.containsKey(username)){
                Date date = hashMap.get(username);
                // Elapsed seconds by integer division: 59.9 s gives 59 and skips the request, 60 s
                // sends it.
                if((new Date().getTime()-date.getTime())/1000<60){
                    return;
                }
            }

            final FindByIdRequest request = new FindByIdRequest();
            request.setId(username);
            request.setMethodName("FindAvatar");
            request.setServerName("userserver");
            RestService.with(context).newCall(request).showProgressDialog(false).execute(FindUserAvatarResponse.class, new RestService.OnSyncListener<FindUserAvatarResponse>() {
                @Override
                public void onSuccess(FindUserAvatarResponse response) {
                    hashMap.put(username,new Date());
                    // Equal stamps leave the view and the stored record unchanged; only the reply
                    // time is updated.
                    if(!userIcon.getStamp().equals(response.getResult().getStamp())){
                        if(ImageLoader.this.context!=null){
                            final RequestOptions options = new RequestOptions()
                                    .signature(new ObjectKey(response.getResult().getStamp()))
                                    .dontAnimate()
                                    .placeholder(imageView.getDrawable())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            glide.load(response.getResult().getUrl()).apply(options).into(imageView);
                            //保存
                            UserIcon userIcon = new UserIcon();
                            userIcon.setUserName(username);
                            userIcon.setUrl(response.getResult().getUrl());
                            userIcon.setStamp(response.getResult().getStamp());
                            IconDao iconDao = new IconDao(context);
                            iconDao.save(userIcon);
                            Log.i(TAG,username+"刷新头像");
                        }

                    }

                }

                @Override
                public void onFail(FindUserAvatarResponse response) {


                }
            });
        }
    }
}
