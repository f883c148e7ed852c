/*
 * Tracks open WebJsActivity screens in a static stack with the newest on top, and keeps
 * MainActivity instances in a separate list. JumpJsService looks screens up by tag, trims the
 * stack above a target with clearTop, and finishes everything through clear on logout. All state
 * lives in static fields and is shared across the process.
 */
package com.dortalio.jsservice;

import android.util.Log;

import com.dortalio.manage.MainActivity;
import com.dortalio.manage.WebJsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityManager {

    private static String TAG = "ActivityManager";
    private static Stack<WebJsActivity> stack = new Stack<WebJsActivity>();
    private static List<MainActivity> onlyMainList = new ArrayList<MainActivity>();

    public static void push(WebJsActivity activity){
        stack.push(activity);
        Log.i(TAG,"push");
        list();
    }

    /**
     * clear whole stack
     */
    public static void clear(){
        for(WebJsActivity activity: stack) {
            if(activity!=null) {
                activity.finish();
            }
        }
        stack.clear();
    }

    /**
     * remove the activity from stack
     */
    public static void remove(WebJsActivity activity){
        // Stack.search returns a 1-based position from the top, or -1 when the activity is absent,
        // so any value of 0 or more means it is present.
        if(stack.search(activity)>=0){
            stack.remove(activity);
        }

        Log.i(TAG,"remove");
        list();
    }

    /**
     * search the activity with the given tag in stack
     */
    public static WebJsActivity search(String activityTag){
        // Iteration runs from the bottom of the stack, so with duplicate tags the oldest screen is
        // returned. Every stacked activity must have a non-null tag.
        for(WebJsActivity activity : stack){
            if(activity.getTag().equals(activityTag)){
                return activity;
            }
        }
        return  null;
    }

    /**
     * finish and pop the activities above the given activity
     * if not contain, do nothing
     */
    public static void clearTop(WebJsActivity activity){

        // Example: the stack holds A, B, C with C on top, and the target is A. C and B are popped
        // and finished, then A is popped, matched and pushed back, leaving only A.
        if(stack.search(activity)>=0){
            WebJsActivity temp = stack.pop();
            while(!temp.equals(activity)){
                temp.finish();
                temp = stack.pop();
            }
            if(temp.equals(activity)){
                stack.push(temp);//push back
            }
        }
        Log.i(TAG,"clear top");
        list();
    }
    public static void list(){
        Log.i(TAG,"--------------------");
        for (WebJsActivity activity : stack) {
            Log.i(TAG,"tag "+activity.getTag() +" "+ activity.getUrl());
        }

    }
    public static void addOnlyMainActivity(MainActivity activity){
        onlyMainList.add(activity);
    }
    /**
     * Only the first registered MainActivity is finished, then the whole list is emptied.
     */
    public static void removeOnlyMainActivity(){
        if(onlyMainList!=null&&onlyMainList.size()>0) {
            onlyMainList.get(0).finish();
            onlyMainList.clear();
        }
    }

}
