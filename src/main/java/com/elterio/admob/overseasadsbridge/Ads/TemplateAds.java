/*
 * Loads a template ad and shows it docked to the bottom of the host activity. reqTemplateAd stores
 * the position id and posts a request task to the UI thread; the SDK then calls back into this
 * object. onTemplateAdLoaded replaces any earlier ad and view, builds the new view and hands it to
 * the activity through ExternalViewHost, while onError schedules a retry. Init must run first: it
 * records the activity and the display's real size, which later sets the banner height.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elterio.admob.overseasadsbridge.Activity.ExternalViewHost;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.template.ITemplateAd;
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;

public class TemplateAds implements ITemplateAdListener {
    public static final TemplateAds instance = new TemplateAds();
    public String posId;
    public int screenHeight;
    public int screenWidth;
    public boolean nightMode;
    public Activity activity;
    public Activity currentActivity;
    public ITemplateAd templateAd;
    public View templateView;
    public View pendingView;
    public AdsCallback callback;
    public String lastPosId="";
    public TemplateAdLoadInfo listener;

    public static TemplateAds getInstance(){
        return instance;
    }
    public void Init(Activity activity) {
        this.activity = activity;
        this.currentActivity = activity;
        // Read once here; the banner height uses the smaller of the two values, so the orientation
        // at Init does not matter.
        WindowManager windowManager = activity.getWindow().getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        this.screenWidth = point.x;
        this.screenHeight = point.y;
    }

    public void SetCallback(AdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the night bits of uiMode are kept. The ad switches to night style only for
     * UI_MODE_NIGHT_YES, so UNDEFINED counts as day. Nothing here registers for configuration
     * changes, so the host must forward them.
     */
    public void onConfigurationChanged(Configuration configuration) {
        int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("TemplateAdActivity","UI_MODE_NIGHT_NO");
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("TemplateAdActivity","UI_MODE_NIGHT_YES");
                break;
        }
        if(templateAd!=null){
            templateAd.switchUiMode(uiMode==Configuration.UI_MODE_NIGHT_YES);
        }
    }

    @Override
    public void onError(IErrorResult result) {
        // After any load error, a TemplateAdErrorRetryTask carrying the result runs on the main
        // thread 3000 ms later.
        Handler mainHandler=new Handler(Looper.getMainLooper());
        Runnable retryTask=new TemplateAdErrorRetryTask(this,result);
        mainHandler.postDelayed(retryTask,3000);
    }

    @Override
    public void onTemplateAdLoaded(ITemplateAd ad) {
        Log.d("TemplateAdActivity", "onTemplateAdLoaded = " + ad);
        // A null ad is ignored, which leaves the current ad and view in place.
        if (ad == null) {
            return;
        }
        // The previous view is removed and the previous ad destroyed before the new one is stored,
        // so each load replaces what the previous load added. currentActivity must implement
        // ExternalViewHost, or the cast throws ClassCastException.
        if(this.pendingView!=null){
            ((ExternalViewHost) this.currentActivity).RemoveViewByExternal(this.pendingView);
            this.pendingView=null;
        }
        if(this.templateAd!=null){
            this.templateAd.destroy();
            this.templateAd=null;
        }
        this.templateAd = ad;
        this.templateAd.setAdListener(new TemplateAdListener(this));
        TemplateAdViewAttributes attributes = (new TemplateAdViewAttributes.Builder(0)).build();
        // The view is built on the Init activity, while adding and removing go through
        // currentActivity.
        this.pendingView = this.templateAd.buildTemplateView(this.activity, attributes);
        Log.d("TemplateAdActivity", "onTemplateAdLoaded  templateView= " + this.pendingView);
        if (this.pendingView != null) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            Log.d("TemplateAdActivity", "widthPixels:" + displayMetrics.widthPixels + "  heightPixels:" + displayMetrics.heightPixels);
            // 设置模板容器的属性
            FrameLayout.LayoutParams bannerSize;
            // Orientation comes from the current metrics, but the divisor applies to the short
            // side of the size saved at Init. Example: 1080/7.4 gives 145 px in landscape, and
            // 1080/6.4 gives 168 px in portrait.
            if(displayMetrics.widthPixels>displayMetrics.heightPixels){
                bannerSize=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(Math.min(this.screenWidth,this.screenHeight)/7.4f));
            }else{
                bannerSize=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(Math.min(this.screenWidth,this.screenHeight)/6.4f));
            }
            // For creative code 15, a toast is shown and the method returns early: the view is not
            // added, templateView keeps its old value and onAdLoaded is not fired.
            if (this.templateAd.getCreative() == 15) {
                Toast.makeText(this.activity, "请设置正确的自适应横幅宽度！（380~720）", Toast.LENGTH_SHORT).show();
                return;
            } else {
                bannerSize.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            int margin = Utils.dp2px(this.activity, 0);
            bannerSize.setMargins(margin, margin, margin, margin);
            // Gravity BOTTOM docks the full-width banner to the bottom edge of the frame layout.
            bannerSize.gravity = Gravity.BOTTOM;
            Log.d("TemplateAdActivity", "onTemplateAdLoaded  AddViewByExternal= " + this.pendingView);
            ((ExternalViewHost) this.currentActivity).AddViewByExternal(this.pendingView,bannerSize);

            // The add is posted through runOnUiThread and no layout pass has run yet, so these
            // sizes are read before the view is laid out.
            Log.d("TemplateAdActivity", "onTemplateAdLoaded  templateViewWidth= " + this.pendingView.getWidth());
            Log.d("TemplateAdActivity", "onTemplateAdLoaded  templateViewHeight= " + this.pendingView.getHeight());
            this.templateView=this.pendingView;
        }
        // onAdLoaded also fires when buildTemplateView returns null and nothing was added.
        if (this.callback != null) {
            this.callback.onAdLoaded();
        }
    }

    /**
     * Requires Init, since the task is posted through currentActivity.
     */
    public void reqTemplateAd(String posId) {
        this.posId = posId;
        Log.d("TemplateAdActivity","reqTemplateAd: RunOnUiTread");
        this.currentActivity.runOnUiThread(new TemplateAdRequestTask(this,posId));
    }
}
