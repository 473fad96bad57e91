/*
 * Shows each ImageStyles entry of the given list as one full page of a ViewPager. instantiateItem
 * builds an ImageView for the style's drawable id and adds it to the container, and destroyItem
 * removes that view again.
 */
package com.chat.android.continental.avatar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page per style, showing its image.
 */
public class StylePagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so the page count follows changes the owner makes to it
     * later. The pager must be told of such changes through notifyDataSetChanged.
     */
    private ArrayList<ImageStyles> mImageStylesArrayList;

    public StylePagerAdapter(Context context, ArrayList<ImageStyles> imageStylesArrayList) {
        mContext = context;
        mImageStylesArrayList = imageStylesArrayList;
    }

    @Override
    public int getCount() {
        return mImageStylesArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the ImageView itself, so an identity comparison
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(mImageStylesArrayList.get(position).getStyleImage());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
