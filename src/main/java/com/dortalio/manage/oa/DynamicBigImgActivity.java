/*
 * Shows a list of image URLs full screen in a swipeable pager. It opens on the image matching the
 * thumbnail the caller tapped and keeps a "current / total" indicator in step as pages change. All
 * the work happens in findView: it reads the tapped small URL and the full URL list from the
 * intent, finds the start index, then attaches the adapter and the page listener.
 */
package com.dortalio.manage.oa;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.office.adapter.ImageViewPagerAdapter;
import com.dortalio.manage.office.view.HackyViewPager;

import java.util.ArrayList;

/**
 * 图片展示大图
 */
public class DynamicBigImgActivity extends BaseActivity {

    private HackyViewPager hackyViewPager;

    private ImageViewPagerAdapter adapter;

    private String url;

    @Override
    public void setListenner() {

    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void findView() {
        // Hides the status bar while the images are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.oa_dynamic_big_image);
        final TextView tv_indicator = (TextView)findViewById(R.id.tv_indicator);
        hackyViewPager = (HackyViewPager)findViewById(R.id.hackyViewPager);

        Intent intent = getIntent();
        String smallUrl = intent.getStringExtra("smallUrl");

        ArrayList<String> urllists = intent.getStringArrayListExtra("urlLists");
        int position = 0;
        int k = 0;

        //取出与传过来的小图的相同的大图的URL，并且记录位置，在ViewPager中将位置设置好。
        for (String url:urllists){
            // The small URL is reduced by removing "/Mini" and compared with each entry; the last
            // match wins, and with no match k stays 0. For example, if the reduced URL equals the
            // third entry, k is 2 and the indicator reads "3 / N".
            if (smallUrl.replace("/Mini","").equals(url)){
                k = position;
            }
            position++;
        }

        adapter = new ImageViewPagerAdapter(getSupportFragmentManager(),urllists);
        hackyViewPager.setAdapter(adapter);
        hackyViewPager.setCurrentItem(k);
        tv_indicator.setText((k+1)+" / "+hackyViewPager.getAdapter().getCount());

        hackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page indices are zero-based, so one is added for display; the total is the
                // adapter's count of the whole URL list.
                tv_indicator.setText((arg0+1)+" / "+hackyViewPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }
    @Override
    public void initData() {
        super.initData();


    }
}
