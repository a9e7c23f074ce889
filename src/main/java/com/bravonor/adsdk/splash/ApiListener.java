/*
 * Handles the callbacks for one API splash ad, keeping all of its state in a SplashAdLoader. A
 * successful load stores the first ad item, and the ad is shown at once unless load and show are
 * split or serial-parallel mode is on. Showing builds a fresh RelativeLayout in the container and
 * hands the picture URL to Glide through a BitmapTarget. A click reports the item's notice URLs,
 * then either starts an app download or opens AppActivity with the click URL, and finally tells
 * the listeners the ad was clicked and dismissed. Errors and timeouts both go to the loader's
 * showError.
 */
package com.bravonor.adsdk.splash;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bravonor.adsdk.Interface.KjApiListener;
import com.bravonor.adsdk.Utils.FileIdUtils;
import com.bravonor.adsdk.Utils.ParamUtils;
import com.bravonor.adsdk.Utils.ReportUtils;
import com.bravonor.adsdk.Utils.SplashHelper;
import com.bravonor.adsdk.Utils.download;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.bean.AdKjApiData;
import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.global.GlobalConstants;

/**
 * API广告监听对象：
 * onAdLoadSucessApi()中解析API数据
 * onAdShowApi()中加载显示API广告
 * onAdClickApi()中根据API配置访问及填充前台页面跳转下载点击值
 */
public class ApiListener implements KjApiListener {

    /**
     * Owner of all ad state; every callback here reads and writes through it, so the loader's item
     * must be set before show or click runs.
     */
    final SplashAdLoader loader;

    public ApiListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    /**
     * Each view passed here sends taps to ClickListener, which stops shake detection and then
     * calls onAdClickApi through the loader's listener.
     */
    void attachClick(View view) {
        view.setOnClickListener(new ClickListener(this));
    }

    @Override
    public void onAdClickApi(Object object) {
        // The splash helper is released before anything else in the click path; a later click
        // finds it already released and skips this.
        if (!SplashHelper.isReleased()) {
            SplashHelper.release();
        }

        // A null array and an empty array both skip click reporting.
        if (loader.getItem().getClickNoticeUrls() != null && loader.getItem().getClickNoticeUrls().length > 0) {

            //isClickDefine为1时，先处理点击上报地址再上报
            if (loader.getItem().getIsClickDefine().equals("1")) {
                // Formatted URLs go into a new array of the same length, so each index matches its
                // source and the item's own array is not written.
                String[] clickUrls = new String[loader.getItem().getClickNoticeUrls().length];
                for (int i = 0; i < loader.getItem().getClickNoticeUrls().length; i++) {
                    clickUrls[i] = ParamUtils.formatUrl(loader.getItem().getClickNoticeUrls()[i]);
                }

                ReportUtils.report(loader.getActivity(), clickUrls, 14, loader.getItem().getMethod());
            } else {
                ReportUtils.report(loader.getActivity(), loader.getItem().getClickNoticeUrls(), 14, loader.getItem().getMethod());
            }

        }

        // Only the exact string "1" selects the download path; null or any other value opens the
        // click URL in AppActivity instead.
        if ("1".equals(loader.getItem().getIsDownApp())) {
            // With the download flag set but no target package, no download starts and no page
            // opens, yet the click and dismiss callbacks below still run.
            if (!TextUtils.isEmpty(loader.getItem().getTargetPack())) {
                String name;
                // The display name falls back to the package name when the app name is empty.
                if (TextUtils.isEmpty(loader.getItem().getAppName())) {
                    name = loader.getItem().getTargetPack();
                } else {
                    name = loader.getItem().getAppName();
                }

                FileInfo fileInfo = new FileInfo(FileIdUtils.getFileId(loader.getData().getId()), loader.getItem().getClickUrl(), name, 0, 0, loader.getItem().getTargetPack(), loader.getItem().getBrandName(), loader.getItem().getIconUrl(), loader.getItem().getAppVersionName(), loader.getItem().getPermissions(), loader.getItem().getPrivacy());
                fileInfo.setAdKjApiItemData(loader.getItem());
                // Tags the download with the position id, the seat prefixed by "i_" and the ad
                // type "splash".
                fileInfo.setMsg(loader.getPosId(), "i_" + loader.getSeat(), "splash");

                //此广告为app 进行文件下载
                download.down(loader.getActivity(), fileInfo, loader.getDownloadMode());
            }
        } else {
            Intent intent = new Intent(loader.getActivity(), AppActivity.class);
            intent.putExtra("bravonor_adUrl", loader.getItem().getClickUrl());
            intent.putExtra("bravonor_adTitle", loader.getItem().getAdName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loader.getActivity().startActivity(intent);
        }


        //点击后回调点击并关闭开屏
        loader.getSplashListener().onAdClick();
        // Dismiss follows click on every branch, so the host treats the splash as closed after any
        // click.
        loader.getSplashListener().onAdDismiss();
        // The click state uses the slot id, and the item's ad id parsed as an int.
        loader.getAdStateListener().click("i_" + loader.getSeat(), loader.getSlotId(), "splash", Integer.parseInt(loader.getItem().getAdId()));  //广告点击
    }

    @Override
    public void onAdErrorApi(String code, String msg) {
        // Load errors take the same path as image and timeout failures.
        loader.showError(code, msg);

    }

    @Override
    public void onAdLoadSucessApi(AdKjApiData data) {
        // A missing, destroyed or finishing activity ends the load here; checkActivity has already
        // released the splash helper.
        if (loader.checkActivity()) return;
        loader.setData(data);
        // Only the first entry of adms is used. A null or empty list, or a null first entry, fails
        // the load and leaves the item unset although data is already stored.
        if (loader.getData().getAdms() == null || loader.getData().getAdms().size() <= 0 || loader.getData().getAdms().get(0) == null) {
            loader.showError("", "暂无广告数据");
            return;
        }
        loader.setItem(loader.getData().getAdms().get(0));


        // In serial-parallel mode the host is not told about the load here, though the loaded flag
        // below is still set.
        if (!GlobalConstants.isSerialParallel) {
            loader.getSplashListener().onADLoaded();
        }

        loader.setLoaded(true);
        if (loader.getStatListener() != null) {
            loader.getStatListener().onAdLoaded("success", loader.getStatTag(), "");
        }

        // When this does not run, the host must call onAdShowApi itself, and only after this
        // method has set the item. The two null arguments are never read.
        if (!GlobalConstants.IS_LOADSHOW_SPLIT && !GlobalConstants.isSerialParallel) {
            loader.apiListener.onAdShowApi(null, null);
        }
    }

    @Override
    public void onAdShowApi(ViewGroup view, Object object) {
        if (loader.checkActivity()) return;
        // Clears the container and installs a fresh layout, GlobalConstants.Width wide and full
        // height; BitmapTarget adds every later view to this layout.
        loader.getContainer().removeAllViews();
        loader.setLayout(new RelativeLayout(loader.getActivity()));
        loader.getLayout().setLayoutParams(new RelativeLayout.LayoutParams(GlobalConstants.Width, ViewGroup.LayoutParams.MATCH_PARENT));
        if (loader.getLayout().getParent() != null) {
            ((ViewGroup) loader.getLayout().getParent()).removeAllViews();
        }
        loader.getContainer().addView(loader.getLayout());
        // A missing item or an empty picture URL fails the show with code "0".
        if (loader.getItem() != null && !TextUtils.isEmpty(loader.getItem().getPicUrl())) {
            String url = loader.getItem().getPicUrl();


            // Checked again because Glide.with rejects a destroyed activity.
            if (loader.checkActivity()) return;
            // The bitmap arrives asynchronously in BitmapTarget.onResourceReady, or in
            // onLoadFailed.
            Glide.with(loader.getActivity()).asBitmap().load(url).into(new BitmapTarget(this));
        } else {
            loader.showError("0", "图片地址为空");
        }
    }

    @Override
    public void onAdTimeoutApi(String errMsg) {
        // A timeout is reported with code "500" and the request's own message.
        loader.showError("500", errMsg);

    }


}
