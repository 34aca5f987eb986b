/*
 * Builds and fills one native ad item view for the ad SDK's rendering callback. createView
 * inflates the small item layout once per group position, caches it in a map and detaches it from
 * any earlier parent so it can be reused. renderAdView then finds the child views, fills title,
 * description and logo with fallbacks, chooses image or video display from the ad's pattern type,
 * and hands the views to the ad object for click and media binding. createView must run before
 * renderAdView, because it sets the context that the binding calls use.
 */
package com.quabelio.qckj.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelio.qckj.tobid.R;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdRender implements WMNativeAdRender<WMNativeAdData> {
    private static final String TAG = "NativeAdRender";
    /**
     * Cache of inflated item views keyed by group position; entries are never removed, so each
     * position gets the same view back for the life of this renderer.
     */
    private Map<Integer, View> developViewMap = new HashMap<>();
    private ImageView img_logo;
    private ImageView img_dislike;
    private TextView text_desc;

    private FrameLayout mMediaViewLayout;
    private ImageView mImagePoster;

    private TextView text_title;
    /**
     * Set by createView and read by renderAdView; stays null until createView has run once.
     */
    private Context context;

    @Override
    public View createView(Context context, int groupPosition) {
        Log.d("lance", "---------createView----------"+groupPosition);
        this.context= context;
        View convertView = developViewMap.get(groupPosition);
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_small, null);
            developViewMap.put(groupPosition, convertView);
        }
        // A cached view may still sit inside a previous container, and Android throws if a view
        // that has a parent is added again, so it is detached first.
        if (convertView.getParent()!=null) ((ViewGroup) convertView.getParent()).removeView(convertView);
        return convertView;
    }

    @Override
    public void renderAdView(View view, WMNativeAdData adObject) {
        Log.d("lance","renderAdView:"+adObject.getTitle()+","+(adObject.getAdLogo()!=null)+","+adObject.getIconUrl());
        // The lookups expect a view inflated by createView; a view without these IDs leaves the
        // fields null and the setText calls below throw.
        img_logo = view.findViewById(R.id.img_logo);
        img_dislike = view.findViewById(R.id.iv_dislike);
        text_desc = view.findViewById(R.id.text_desc);
        mMediaViewLayout = view.findViewById(R.id.media_video_layout);
        mImagePoster = view.findViewById(R.id.img_poster);

        text_title = view.findViewById(R.id.text_title);

        // A null or empty title or description falls back to fixed placeholder text, so the item
        // never shows a blank line.
        if (!TextUtils.isEmpty(adObject.getTitle())) {
            text_title.setText(adObject.getTitle());
        } else {
            text_title.setText("点开有惊喜");
        }
        if (!TextUtils.isEmpty(adObject.getDesc())) {
            text_desc.setText(adObject.getDesc());
        } else {
            text_desc.setText("听说点开它的人都交了好运!");
        }

        // The logo view is hidden when the ad supplies no bitmap, so it never shows an image left
        // over from an earlier ad.
        if (adObject.getAdLogo() != null) {
            img_logo.setVisibility(View.VISIBLE);
            img_logo.setImageBitmap(adObject.getAdLogo());
        } else {
            img_logo.setVisibility(View.GONE);
        }

        // The whole item view is always clickable, and image patterns add the poster as well; the
        // creative list is passed empty.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(view);

        List<View> creativeViewList = new ArrayList<>();

        List<ImageView> imageViewList = new ArrayList<>();
        int patternType=adObject.getAdPatternType();
        Log.d("lance","patternType:"+patternType);
        // 1-3: image patterns
        switch (patternType){
            case 1:
            case 2:
            case 3:
                mImagePoster.setVisibility(View.VISIBLE);
                mMediaViewLayout.setVisibility(View.GONE);
                clickViewList.add(mImagePoster);

                imageViewList.add(mImagePoster);
                break;
        }

        // 绑定view,注册可点击的View
        adObject.bindViewForInteraction(context, view, clickViewList, creativeViewList, img_dislike);

        // The click binding just above runs for every pattern. After it, image patterns bind the
        // poster through bindImageViews starting at index 0, and type 4 switches to the media
        // container for video. Example: type 4 adds nothing to imageViewList, so the else branch
        // runs; type 5 matches neither branch and binds no image or media.
        if(!imageViewList.isEmpty()){
            Log.d("lance","图片");
            //绑定图片View
            adObject.bindImageViews(context, imageViewList, 0);
        }else if(patternType == 4){
            Log.d("lance","视频");
            mImagePoster.setVisibility(View.GONE);
            mMediaViewLayout.setVisibility(View.VISIBLE);
            adObject.bindMediaView(context, mMediaViewLayout);
        }
    }

    public void updateAdAction(String text) {

    }
}
