/*
 * Receives the Glide bitmap for an API splash ad and builds the visible splash inside the loader's
 * layout. It adds the stretched picture, an optional allied logo at the bottom right and the SDK
 * logo at the bottom left. Then comes either a hotspot bar (layoutMode 1) or an optional shake
 * prompt, and the click target is wired through attachClick. After that it adds the skip view and
 * starts its countdown, registers a LayoutListener to record the container size, fires the show
 * and exposure callbacks, sends the show-state reports and callback notice URLs, and finally
 * starts shake detection. A failed image load goes to the loader's showError instead.
 */
package com.bravonor.adsdk.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.ReportUtils;
import com.bravonor.adsdk.Utils.ShakeDetector;
import com.bravonor.adsdk.Utils.SplashHelper;
import com.bravonor.adsdk.global.GlobalConstants;

class BitmapTarget extends SimpleTarget<Bitmap> {

    /**
     * LayoutListener and ShakeListener reach the loader through this field.
     */
    final ApiListener apiListener;

    public BitmapTarget(ApiListener apiListener) {
        this.apiListener = apiListener;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // An image failure uses code "0", like an empty picture URL.
        apiListener.loader.showError("0", "图片加载失败");
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Glide can deliver after the activity has closed; in that case nothing is built.
        if (apiListener.loader.checkActivity()) return;
        // A null or zero-width bitmap is ignored: nothing is added, and no callback or error is
        // sent.
        if (resource != null && resource.getWidth() != 0) {
            ImageView imageView = new ImageView(apiListener.loader.getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalConstants.Width, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // FIT_XY stretches the bitmap to fill the view and does not keep its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(resource);
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeAllViews();
            }
            // The picture is added first because RelativeLayout draws children in order, so the
            // logos, hotspot and skip view drawn later sit on top of it.
            apiListener.loader.getLayout().addView(imageView);
            if (!TextUtils.isEmpty(apiListener.loader.getItem().getAlliedLogo())) {
                // The logo is 10dp square with 12dp right and bottom margins; at density 3.0 that
                // gives 30px by 30px, 36px in from the corner.
                RelativeLayout.LayoutParams alliedLogoParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, apiListener.loader.getActivity().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, apiListener.loader.getActivity().getResources().getDisplayMetrics()));
                alliedLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                alliedLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                alliedLogoParams.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, apiListener.loader.getActivity().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, apiListener.loader.getActivity().getResources().getDisplayMetrics()));
                ImageView alliedLogoView = new ImageView(apiListener.loader.getActivity());
                // Glide fills the logo view asynchronously, so the view is added before its image
                // arrives.
                Glide.with(apiListener.loader.getActivity()).load(apiListener.loader.getItem().getAlliedLogo()).into(alliedLogoView);
                alliedLogoView.setLayoutParams(alliedLogoParams);
                if (alliedLogoView.getParent() != null) {
                    ((ViewGroup) alliedLogoView.getParent()).removeAllViews();
                }
                apiListener.loader.getLayout().addView(alliedLogoView);
            }
            // The SDK logo mirrors the allied logo: the same 30px square at density 3.0, with 36px
            // margins on the left and bottom.
            RelativeLayout.LayoutParams sdkLogoParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, apiListener.loader.getActivity().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, apiListener.loader.getActivity().getResources().getDisplayMetrics()));
            sdkLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sdkLogoParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, apiListener.loader.getActivity().getResources().getDisplayMetrics()), 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, apiListener.loader.getActivity().getResources().getDisplayMetrics()));
            ImageView sdkLogoView = new ImageView(apiListener.loader.getActivity());
            sdkLogoView.setImageDrawable(apiListener.loader.getActivity().getResources().getDrawable(R.drawable.bravonor_sdk_logo));

            sdkLogoView.setLayoutParams(sdkLogoParams);
            if (sdkLogoView.getParent() != null) {
                ((ViewGroup) sdkLogoView.getParent()).removeAllViews();
            }
            apiListener.loader.getLayout().addView(sdkLogoView);
            // Holds the inflated root only so that its child views can be taken out of it.
            View view = null;
            // layoutMode 1 shows a hotspot bar sized from the loader's hotspot dp values. At density
            // 3.0 with Width 1080, it is 900px wide, 180px high and 255px above the bottom.
            if (apiListener.loader.getLayoutMode() == 1) {
                // Subtracting both side margins from the full width and centering the bar keeps it
                // the same distance from each edge.
                RelativeLayout.LayoutParams hotspotParams = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, apiListener.loader.getHotspotLeftMargin() + apiListener.loader.getHotspotRightMargin(), apiListener.loader.getActivity().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, apiListener.loader.getHotspotHeight(), apiListener.loader.getActivity().getResources().getDisplayMetrics()));
                hotspotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                hotspotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                hotspotParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, apiListener.loader.getHotspotBottomMargin(), apiListener.loader.getActivity().getResources().getDisplayMetrics()));
                // Inflated without a parent; only its TextView is used.
                view = LayoutInflater.from(apiListener.loader.getActivity()).inflate(R.layout.bravonor_adsdk_hotspot, null);
                TextView textView = view.findViewById(R.id.tv_hotspot);
                textView.setLayoutParams(hotspotParams);
                // The TextView still sits inside the inflated root, and addView rejects a child
                // that already has a parent, so that root is cleared first.
                if (textView.getParent() != null) {
                    ((ViewGroup) textView.getParent()).removeAllViews();
                }
                apiListener.loader.getLayout().addView(textView);

                // A showHotspot of 1 makes only the bar clickable; any other value makes the whole
                // container clickable.
                if (apiListener.loader.getShowHotspot() == 1) {
                    apiListener.attachClick(textView);
                } else {
                    apiListener.attachClick(apiListener.loader.getContainer());
                }
            } else {


                if (apiListener.loader.checkActivity()) return;


                // Any value other than 1 skips the prompt and makes the whole container clickable.
                if (apiListener.loader.getShakeEnabled() == 1) {


                    // The prompt wraps its content and is centered on the bottom edge.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    view = LayoutInflater.from(apiListener.loader.getActivity()).inflate(R.layout.bravonor_adsdk_shaketx, null);

                    RelativeLayout rlShake = view.findViewById(R.id.rl_shake);
                    RelativeLayout rlShakeClick = view.findViewById(R.id.rl_shakeClick);

                    ImageView ivShake = view.findViewById(R.id.iv_shake);
                    // The prompt image is loaded as an animated GIF.
                    Glide.with(apiListener.loader.getActivity()).asGif().load(R.drawable.yaoyiyao).into(ivShake);


                    // Same as for the hotspot: rlShake is detached from its inflated root before
                    // it joins the layout.
                    if (rlShake.getParent() != null) {
                        ((ViewGroup) rlShake.getParent()).removeAllViews();
                    }
                    apiListener.loader.getLayout().addView(rlShake, layoutParams);

                    //创建摇一摇检测
                    apiListener.loader.setShakeDetector(new ShakeDetector(apiListener.loader.getActivity()));
                    // The same detector is handed to SplashHelper as well as being stored in the
                    // loader.
                    SplashHelper.setShakeDetector(apiListener.loader.getShakeDetector());
                    // Detection does not start yet; it starts at the end of this method, once the
                    // splash is built and reported.
                    apiListener.loader.getShakeDetector().setOnShakeListener(new ShakeListener(this));


                    if (apiListener.loader.getShowHotspot() == 1) {
                        apiListener.attachClick(rlShakeClick);
                    } else {
                        apiListener.attachClick(apiListener.loader.getContainer());
                    }
                } else {
                    apiListener.attachClick(apiListener.loader.getContainer());
                }
            }


            // Checked again before the skip view, the countdown and the show callbacks.
            if (apiListener.loader.checkActivity()) return;

            // The skip view is optional; without it no countdown is started here.
            if (apiListener.loader.getSkipView() != null) {
                // The skip view comes from the host and may still be attached elsewhere, so its
                // parent is cleared before it is added.
                if (apiListener.loader.getSkipView().getParent() != null) {
                    ((ViewGroup) apiListener.loader.getSkipView().getParent()).removeAllViews();
                }
                apiListener.loader.getLayout().addView(apiListener.loader.getSkipView());
                // Starts the countdown with a count of 5, the splash listener and the skip view.
                SplashHelper.startCountDown(5, apiListener.loader.getSplashListener(), apiListener.loader.getActivity(), apiListener.loader.getSkipView());

            }

            //添加监听  获取宽高
            apiListener.loader.getContainer().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

            // Show and exposure are reported only once the picture is in place, never on an empty
            // or failed bitmap.
            apiListener.loader.getSplashListener().onAdShow();
            apiListener.loader.getSplashListener().onADExposure();
            // Two show reports are sent: one with "i_Present_" plus the seat and the position id,
            // one with "i_" plus the seat and the slot id.
            apiListener.loader.getAdStateListener().show("i_Present_" + apiListener.loader.getSeat(), apiListener.loader.getPosId(), "splash", Integer.parseInt(apiListener.loader.getItem().getAdId()));
            apiListener.loader.getAdStateListener().show("i_" + apiListener.loader.getSeat(), apiListener.loader.getSlotId(), "splash", Integer.parseInt(apiListener.loader.getItem().getAdId()));
            // Only a null array is skipped; any other array is passed to the reporter.
            if (apiListener.loader.getItem().getCallbackNoticeUrls() != null) {
                ReportUtils.report(apiListener.loader.getActivity(), apiListener.loader.getItem().getCallbackNoticeUrls(), 14, apiListener.loader.getItem().getMethod());
            }

            // The detector starts only under the same conditions that stopShake checks: layoutMode
            // not 1 and shakeEnabled equal to 1.
            if (apiListener.loader.getLayoutMode() != 1) {
                if (apiListener.loader.getShakeEnabled() == 1) {
                    if (apiListener.loader.getShakeDetector() != null) {
                        apiListener.loader.getShakeDetector().start();
                    }
                }
            }

        }
    }
}
