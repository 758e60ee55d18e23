/*
 * Supplies the pages of a ViewPager, one full-crop ImageView per entry, with the picture loaded by
 * Universal Image Loader. A tap on a page picks the screen to open from the entry's link_type: a
 * news screen, or a web screen that has a title. setResultList swaps the list, and because
 * getItemPosition reports every page as gone, refreshing the pager rebuilds all the pages from the
 * new list.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.TopPicEntity;
import com.ixtanex.star.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopPicAdapter extends PagerAdapter {

    private String TAG = this.getClass().getName();
    private List<TopPicEntity.TopPicEachInfo> focusList;
    /**
     * Kept equal to the list size by the constructor and setResultList, and used as the modulus
     * when reading page pictures.
     */
    private int size = 1;// 有多少个子项
    private Context mActivity;
    private ImageLoader instance;

    public TopPicAdapter(List<TopPicEntity.TopPicEachInfo> list, Context context) {
        focusList = list;
        mActivity = context;
        size = list.size();
        instance = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with the app's brand configuration before
        // any page asks it for an image.
        instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
    }

    public void setResultList(List<TopPicEntity.TopPicEachInfo> resultList) {
        focusList = resultList;
        size = resultList.size();
    }

    @Override
    public int getCount() {
        // The page count comes from the list itself, so it follows the current list even between
        // setResultList calls.
        return focusList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(mActivity);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With the page count equal to the list size, position % size is just position.
        String url = focusList.get(position % size).pic_url;
        instance.displayImage(url, iv, BaseActivity.imageLoaderOptions.options);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read from focusList when the tap happens, not when the page is
                // built.
                TopPicEntity.TopPicEachInfo topPicEachInfo = focusList.get(position);
                String linkType = topPicEachInfo.link_type;
                // A blank link type, or a value other than the three checked below, makes the tap
                // do nothing.
                if (!StringUtils.isBlank(linkType)) {
                    if (linkType.equals("native")) {

                        // The native type opens the news screen, using pic_link as the news id.
                        Intent intent = new Intent(mActivity, NewsActivity.class);
                        intent.putExtra("newsId", topPicEachInfo.pic_link);
                        intent.putExtra("title", topPicEachInfo.title);
                        if (!StringUtils.isBlank(topPicEachInfo.pic_url)) {
                            // The picture URL is passed on only when it is not blank.
                            intent.putExtra("picUrl", topPicEachInfo.pic_url);
                        }
                        mActivity.startActivity(intent);
                    } else if (linkType.equals("current_tab")) {
                        //应用内，带标题
                        Intent intent = new Intent(mActivity, MyWebTitleActivity.class);
                        intent.putExtra("url", topPicEachInfo.pic_link);
                        intent.putExtra("tvName", topPicEachInfo.title);
                        mActivity.startActivity(intent);
                    } else if (linkType.equals("new_tab")) {
                        // The new_tab type opens the same web screen as current_tab, and also
                        // passes a read flag and the entry id.
                        Intent intent = new Intent(mActivity, MyWebTitleActivity.class);
                        intent.putExtra("url", topPicEachInfo.pic_link);
                        intent.putExtra("tvName", topPicEachInfo.title);
                        intent.putExtra("isSendReadFlag", true);
                        intent.putExtra("newsId",topPicEachInfo.id);
                        mActivity.startActivity(intent);
                    }
                }


            }
        });

        // The view is added to the container and also returned as the page key, which is what
        // isViewFromObject compares.
        container.addView(iv);

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and recreate every page whenever the data set is marked changed.
        return POSITION_NONE;
    }

}
