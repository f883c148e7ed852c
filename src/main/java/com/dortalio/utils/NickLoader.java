/*
 * Resolves a username to a nickname through EasemobService, caching results in a static
 * synchronized map shared by all instances. loadNick fetches on an AsyncTask and sets the TextView
 * in onPostExecute; getNick fetches on the calling thread and falls back to the username.
 */
package com.dortalio.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.dortalio.webservice.EasemobService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NickLoader {
    /**
     * Static, so cached nicks last for the process; only users found by the service are stored and
     * nothing here removes entries.
     */
    private static Map<String,String> hashMap = Collections.synchronizedMap(new HashMap<String,String>());
    private final String TAG ="NickLoader";
    private final Context context;
    public NickLoader(Context context) {
        this.context = context;
    }

    public void loadNick(final String userName, final TextView textView){
        Log.i(TAG,userName);
        // A cache hit sets the text directly and starts no task.
        if(hashMap.containsKey(userName)){
            textView.setText(hashMap.get(userName));
            return;
        }
        new AsyncTask<Void,Void,EaseUser>(){
            @Override
            protected EaseUser doInBackground(Void... params) {
                EaseUser user = EasemobService.getInstance(context).getUserById(userName);
                if(user!=null){
                    // Filled from the background thread, hence the synchronized map.
                    hashMap.put(userName,user.getNick());
                }
                return user;
            }
            @Override
            protected void onPostExecute(EaseUser easeUser) {
                super.onPostExecute(easeUser);
                // A user the service cannot find leaves the TextView unchanged.
                if(easeUser!=null){
                    textView.setText(easeUser.getNick());
                }

            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    public String getNick(String userName){
        Log.i(TAG,userName);
        if(hashMap.containsKey(userName)){
            return hashMap.get(userName);
        }
        else{
            // Blocks the calling thread while the service answers.
            EaseUser user = EasemobService.getInstance(context).getUserById(userName);
            if(user!=null){
                hashMap.put(userName,user.getNick());
                return user.getNick();
            }
        }
        // Unknown users yield the username itself.
        return userName;
    }
}
