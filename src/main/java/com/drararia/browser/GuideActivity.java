/*
 * Shows the first-run guide as swipeable pages and then hands over to the browser. onCreate sets
 * pageCount from guideImages before initPages builds every page view once; the adapter only
 * attaches and detaches those stored views, and the button on the last image page opens
 * BrowerseActivity.
 */
package com.drararia.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Must hold at least one image, since the last guide page reads index pageCount - 1.
     */
    private int[] guideImages = {R.mipmap.g1, R.mipmap.g2, R.mipmap.g3, R.mipmap.g4, R.mipmap.g5};
    private List<View> pageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.guide_page);
        pageCount = guideImages.length;
        initPages();
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }

    private void initPages() {
        pageViews = new ArrayList<>();

        // Caps the guide at five images; with five entries the loop below makes four plain pages
        // and the fifth image goes on the button page.
        if (pageCount > 5) {
            pageCount = 5;
        }
        for (int i = 0; i < pageCount - 1; i++) {
            ImageView imageview = new ImageView(this);
            imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setImageResource(guideImages[i]);
            pageViews.add(imageview);
        }
        RelativeLayout finalLayout = (RelativeLayout) View.inflate(this, R.layout.guide_item, null);
        finalLayout.findViewById(R.id.btn_main).setOnClickListener(this);
        ImageView iv_icon = (ImageView) finalLayout.findViewById(R.id.iv_guide);
        iv_icon.setImageResource(guideImages[pageCount - 1]);
        pageViews.add(finalLayout);

        // A trailing page with only a background colour makes pageViews one longer than pageCount,
        // e.g. 6 pages for 5 images.
        ImageView imageview = new ImageView(this);
        imageview.setBackgroundColor(getResources().getColor(R.color.navicationBgColor));
        pageViews.add(imageview);
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject checks by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

    }

    /**
     * Number of guide images in use; set in onCreate and capped at 5 by initPages.
     */
    int pageCount;

    @Override
    public void onClick(View v) {
        // Passes EXTRA_SHOW_GUIDE as true and finishes, so back does not return to the guide.
        Intent intent = new Intent(this, BrowerseActivity.class);
        intent.putExtra(BrowerseActivity.EXTRA_SHOW_GUIDE, true);
        startActivity(intent);
        finish();
    }
}
