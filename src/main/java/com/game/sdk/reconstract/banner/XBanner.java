/*
 * A frame that holds a ViewPager built in code, with one full-size ImageView page for each data
 * item. Images are loaded by the XBannerAdapter supplied through loadImage, and taps are passed to
 * OnItemClickListener together with that page's item. The inner pager adapter reports every page
 * as changed, so each data or loader change rebuilds all pages. Data and loader can be set in
 * either order.
 */
package com.game.sdk.reconstract.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告轮播：每条数据一页图片，图片由XBannerAdapter加载
 */
public class XBanner extends FrameLayout {

    private ViewPager mViewPager;
    private BannerPagerAdapter mPagerAdapter;
    /**
     * Holds a copy of the data list; setBannerData replaces it, and null empties it.
     */
    private List<Object> mDatas = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mPagerAdapter = new BannerPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // The pager fills the whole frame.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置(或更新)轮播数据
     */
    public void setBannerData(List<?> models) {
        mDatas.clear();
        if (models != null) {
            mDatas.addAll(models);
        }
        // This refresh is enough to rebuild pages, because getItemPosition reports every page as
        // gone.
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 设置每页图片的加载方式
     */
    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        // The pages are refreshed so that pages created before a loader existed, and so left
        // blank, get loaded now.
        mPagerAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int getBannerCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public Object getDatas(int position) {
        // Reads the internal list directly, so a position outside it throws
        // IndexOutOfBoundsException.
        return mDatas.get(position);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            // FIT_XY stretches the image to the page size and does not keep its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            // The item is captured here, so a tap reports the item this page was built for.
            final Object model = mDatas.get(position);
            // With no loader set, the page stays as an empty ImageView until loadImage triggers a
            // rebuild.
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, imageView, position);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化时重建所有页
            return POSITION_NONE;
        }
    }

    public interface XBannerAdapter {
        /**
         * Called once each time a page is created; view is that page's ImageView.
         */
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
