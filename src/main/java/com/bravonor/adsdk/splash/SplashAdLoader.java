/*
 * Loads one API splash ad for a host activity and holds every piece of state the splash classes
 * share. Construction stores the settings, creates an ApiListener and starts the request at once.
 * onReqSuccess decodes the reply, parses it with Gson and passes it to that listener's load or
 * error callback, while onReqFailed is treated as a timeout. ApiListener, BitmapTarget and the
 * listener classes then read and write the data, item, layout, shake detector and flags through
 * the package-private accessors. showError is the common failure path for every stage.
 */
package com.bravonor.adsdk.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjApiListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Interface.KpState;
import com.bravonor.adsdk.Utils.DataCodec;
import com.bravonor.adsdk.Utils.ParamUtils;
import com.bravonor.adsdk.Utils.RecordUtils;
import com.bravonor.adsdk.Utils.ShakeDetector;
import com.bravonor.adsdk.Utils.SplashHelper;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdKjApiData;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.net.ApiRequest;
import com.bravonor.adsdk.view.roundView;

/**
 * 开屏广告加载器(API广告加载处理)
 **/
public class SplashAdLoader implements ReqCallBack<String> {

    private Activity activity;//主页面
    private ViewGroup container; //广告原生渲染容器
    private RelativeLayout layout;//广告容器
    private KjSplashAdListener splashListener;//广告状态监听接口对象(外部传入)
    private AdStateListener adStateListener;//广告状态处理类
    /**
     * Supplied by the host; may be null, in which case no countdown runs.
     */
    private roundView skipView;
    /**
     * Starts empty, so an error reported before a successful reply uses the bare tag "i_".
     */
    private String seat = "";//广告位
    private AdKjApiData data;
    private boolean loaded = false;//是否加载完毕
    private String posId;
    private String slotId;
    private int adType;
    private ShakeDetector shakeDetector;
    /**
     * Created in each constructor before loadAd runs, so the response callbacks always find it.
     */
    public KjApiListener apiListener;
    /**
     * Starts true; ShakeListener flips it to false when the first shake triggers a click.
     */
    private boolean canShake = true;//摇一摇 防抖
    /**
     * These four dp values size the layoutMode 1 hotspot in BitmapTarget. The two side margins
     * together are taken off the width. At density 3.0 that is 255px up, 180px narrower and 180px
     * high.
     */
    private int hotspotBottomMargin = 85;//热区按钮的尺寸与位置(dp)
    private int hotspotLeftMargin = 30;
    private int hotspotRightMargin = 30;
    private int hotspotHeight = 60;

    private KpState statListener;
    /**
     * Only the first constructor sets this; when it is true, errors are recorded and onFailed is
     * not called.
     */
    private boolean splashMode = false;
    /**
     * The first constructor fills statTag from its errorTag argument and leaves errorTag null; the
     * second fills errorTag and leaves statTag null.
     */
    private String statTag;
    private String errorTag;
    private int layoutMode;
    private int downloadMode;


    private int showHotspot;
    private int shakeEnabled;
    private AdKjApiData.AdKjApiItemData item;


    /**
     * The str argument is not stored.
     */
    public SplashAdLoader(Activity activity, ViewGroup container, roundView view, AdStateListener stateListener, KjSplashAdListener adListener,
                          String posId, String slotId, String str,  int adType, KpState statListener,
                          boolean splashMode, String errorTag, int layoutMode, int downloadMode, int showHotspot, int shakeEnabled) {
        super();
        // The listener must exist before loadAd, because the request callbacks call into it.
        this.apiListener = new ApiListener(this);
        this.activity = activity;
        skipView = view;
        this.container = container;
        adStateListener = stateListener;
        splashListener = adListener;
        this.posId = posId;
        this.slotId = slotId;
        this.adType = adType;
        this.statListener = statListener;
        this.splashMode = splashMode;
        this.statTag = errorTag;
        this.layoutMode = layoutMode;
        this.downloadMode = downloadMode;
        this.showHotspot = showHotspot;
        this.shakeEnabled = shakeEnabled;

        loadAd();

    }

    /**
     * splashMode stays false and statListener stays null, so showError sends errors only through
     * the errorTag check.
     */
    public SplashAdLoader(Activity activity, ViewGroup container, roundView view, AdStateListener stateListener, KjSplashAdListener adListener,
                          String posId, String slotId, String errorTag, String back, int adType, int layoutMode, int downloadMode, int showHotspot, int shakeEnabled) {
        super();
        this.apiListener = new ApiListener(this);
        this.activity = activity;
        skipView = view;
        this.container = container;
        adStateListener = stateListener;
        splashListener = adListener;
        this.posId = posId;
        this.slotId = slotId;
        this.errorTag = errorTag;
        this.adType = adType;
        this.layoutMode = layoutMode;
        this.downloadMode = downloadMode;
        this.showHotspot = showHotspot;
        this.shakeEnabled = shakeEnabled;
        loadAd();

    }


    /**
     * Returns true for a null, destroyed or finishing activity and releases the splash helper as a
     * side effect; callers return at once on true.
     */
    boolean checkActivity() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            SplashHelper.release();
            return true;
        }
        return false;
    }

    private void loadAd() {
        if (checkActivity()) return;

        // Created here but replaced by a fresh layout in onAdShowApi before anything is drawn into
        // it.
        layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // The request parameters are encoded with DataCodec before sending, and the reply is
        // decoded with DataCodec in onReqSuccess.
        String adUrl = ParamUtils.buildParams(activity, "apiAd", posId, slotId);

        ApiRequest.requestApiAd(activity, DataCodec.encode(adUrl), this);


    }

    @Override
    public void onReqSuccess(int code, String result) {
        // Replies with any other request code are ignored.
        if (code == ApiRequest.CODE_API_AD) {
            if (checkActivity()) return;

            // Gson returns null for an empty decoded body and throws for one that is not JSON;
            // the check below turns both into an error.
            AdKjApiData data;
            try {
                data = new Gson().fromJson(DataCodec.decode(result), AdKjApiData.class);
            } catch (JsonSyntaxException e) {
                data = null;
            }

            if (data == null) {
                apiListener.onAdErrorApi("0", "返回的数据Gson解析不出");
                return;
            }
            // Only the code "200" counts as success; the seat is stored before the load callback
            // so that later show and click reports carry it.
            if ("200".equals(data.getCode())) {

                seat = data.getSeat();

                apiListener.onAdLoadSucessApi(data);


            } else {
                // A null code becomes "0" and a null message becomes a default text.
                String errorCode = data.getCode() == null ? "0" : data.getCode();
                String errorMsg = data.getMsg() == null ? "未知错误" : data.getMsg();

                apiListener.onAdErrorApi(errorCode, errorMsg);


            }
        }
    }

    //请求失败时按超时处理
    @Override
    public void onReqFailed(int code, String errMsg) {
        // Failures are filtered by the same request code as successes.
        if (code == ApiRequest.CODE_API_AD) {
            if (apiListener != null) {
                apiListener.onAdTimeoutApi(errMsg);
            }
        }

    }

    /**
     * Stops detection only in the configuration where BitmapTarget started it; it does nothing
     * when no detector was created.
     */
    void stopShake() {
        if (layoutMode != 1 && shakeEnabled == 1) {
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }
    }

    void showError(String code, String msg) {
        // In serial-parallel mode the container's views are kept.
        if (container != null && !GlobalConstants.isSerialParallel) {
            container.removeAllViews();
        }

        // Each call decrements GlobalConstants.collectionNum by one, so several errors for one
        // load each count.
        GlobalConstants.collectionNum--;

        // In splash mode the error is saved as code and message joined by a colon, for example
        // "500:" followed by the timeout message. Otherwise onFailed fires only when errorTag is
        // exactly "", and a null tag reaches neither.
        if (splashMode) {
            RecordUtils.save(activity, "splashError", code + ":" + msg);
        } else if ("".equals(errorTag)) {
            splashListener.onFailed(msg);
        }

        // The state listener receives every error, tagged with "i_" plus the seat.
        adStateListener.error("i_" + seat, msg, errorTag, slotId, code, adType);

        // Statistics get "error" with statTag, which is null when the second constructor was used.
        if (statListener != null) {
            statListener.onAdLoaded("error", statTag, "");
        }
    }

    /**
     * Becomes true only after a reply with code "200" and a non-null first ad item.
     */
    public boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    Activity getActivity() {
        return activity;
    }

    ViewGroup getContainer() {
        return container;
    }

    RelativeLayout getLayout() {
        return layout;
    }

    void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    KjSplashAdListener getSplashListener() {
        return splashListener;
    }

    AdStateListener getAdStateListener() {
        return adStateListener;
    }

    roundView getSkipView() {
        return skipView;
    }

    String getSeat() {
        return seat;
    }

    AdKjApiData getData() {
        return data;
    }

    void setData(AdKjApiData data) {
        this.data = data;
    }

    AdKjApiData.AdKjApiItemData getItem() {
        return item;
    }

    void setItem(AdKjApiData.AdKjApiItemData item) {
        this.item = item;
    }

    String getPosId() {
        return posId;
    }

    String getSlotId() {
        return slotId;
    }

    ShakeDetector getShakeDetector() {
        return shakeDetector;
    }

    void setShakeDetector(ShakeDetector shakeDetector) {
        this.shakeDetector = shakeDetector;
    }

    boolean isCanShake() {
        return canShake;
    }

    void setCanShake(boolean canShake) {
        this.canShake = canShake;
    }

    int getHotspotBottomMargin() {
        return hotspotBottomMargin;
    }

    int getHotspotLeftMargin() {
        return hotspotLeftMargin;
    }

    int getHotspotRightMargin() {
        return hotspotRightMargin;
    }

    int getHotspotHeight() {
        return hotspotHeight;
    }

    KpState getStatListener() {
        return statListener;
    }

    String getStatTag() {
        return statTag;
    }

    int getLayoutMode() {
        return layoutMode;
    }

    int getDownloadMode() {
        return downloadMode;
    }

    int getShowHotspot() {
        return showHotspot;
    }

    int getShakeEnabled() {
        return shakeEnabled;
    }
}
