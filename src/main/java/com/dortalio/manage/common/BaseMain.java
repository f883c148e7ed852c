/*
 * Base fragment that calls findView, setListener and initData in that order once its activity is
 * created; here all three, and onClick, are empty.
 */
package com.dortalio.manage.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseMain extends Fragment implements View.OnClickListener{
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findView();
        setListener();
        initData();
    }
	
	public void findView(){
		
	}
	
	public void setListener(){
		
	}
	
	public void initData(){
		
	}

	@Override
	public void onClick(View v) {
		
	}


}
