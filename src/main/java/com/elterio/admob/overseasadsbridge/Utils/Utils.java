/*
 * Static helpers for the ad integration: settings kept in app-private SharedPreferences, a fixed
 * list of test device ids, a browser launcher and a dp-to-pixel conversion. Active time, order
 * type, position id and region go to one preference file through getSharePreferences, while brand
 * uses a separate file opened inline, so the two groups never share storage. getRegion takes its
 * value from RegionTool rather than from either file.
 */
package com.elterio.admob.overseasadsbridge.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Tool Class
 */
@SuppressWarnings("all")
public  final class Utils {

  private static final String TAG = "DemoUtils";

  /**
   * Holds only the brand; the other settings live in SHARE_FILE_NAME.
   */
  private static final String SP_FILE_NAME = "com.ixtavio.overseas.addemo.prefs";
  private static final String BRAND = "brand";
  private static final String SHARE_FILE_NAME = "acs_info";

  private static final String KEY_OERDER_TYPE_PREFERRED = "orderTypePreferred";
  private static final String KEY_BRAND = "brand";
  private static final String KEY_REGION = "region";
  private static final String KEY_POSID = "posId";
  private static final String KEY_ACTIVE_TIME = "activeTime";

  /**
   * getBrand returns this when no brand is stored, when the context is null or when reading fails.
   */
  private static final String DEFAULT_BRAND = "OPOS";

  public static String getRegion(Context ctx) {
    return RegionTool.getRegion(ctx);
  }


  /**
   * 获取activeTime参数
   */
  public static long getActiveTime(Context ctx) {
    // Returns 0 until setActiveTime has stored a value.
    return getSharePreferences(ctx).getLong(KEY_ACTIVE_TIME, 0L);
  }

  /**
   * 设置activeTime参数
   */
  public static void setActiveTime(Context ctx, long activeTime) {
    // apply writes to disk in the background and reports no result, but the next get in this
    // process sees the new value at once.
    getSharePreferences(ctx).edit().putLong(KEY_ACTIVE_TIME, activeTime).apply();
  }


  /**
   * 获取orderType参数
   */
  public static int getOrderTypePreferred(Context ctx) {
    return getSharePreferences(ctx).getInt(KEY_OERDER_TYPE_PREFERRED, 0);
  }

  /**
   * 设置orderType参数
   */
  public static void setOrderTypePreferred(Context ctx, int orderType) {
    getSharePreferences(ctx).edit().putInt(KEY_OERDER_TYPE_PREFERRED, orderType).apply();
  }

  /**
   * 获取PosId参数
   */
  public static String getPosId(Context ctx) {
    // Returns the string "1" when no position id has been stored.
    return getSharePreferences(ctx).getString(KEY_POSID, "1");
  }

  /**
   * 设置PosId参数
   */
  public static void setPosId(Context ctx, String posId) {
    getSharePreferences(ctx).edit().putString(KEY_POSID, posId).apply();
  }

  /**
   * 设置地区参数
   */
  public static void setRegion(Context ctx, String region) {
    getSharePreferences(ctx).edit().putString(KEY_REGION, region).apply();
  }

  /**
   * Every getter and setter except the brand pair goes through here, so they read back each
   * other's writes.
   */
  private static SharedPreferences getSharePreferences(Context ctx) {
    return ctx.getSharedPreferences(SHARE_FILE_NAME, Context.MODE_PRIVATE);
  }


  /**
   * 获取测试设备Id
   */
  public static List<String> getTestDevices() {
    // A new mutable list is built on each call, so callers may change it without affecting later
    // calls.
    List<String> testDeviceIds = new ArrayList<String>();
    testDeviceIds.add("6645bcb3-d38d-40ab-86c8-10ca1ad1abe1");
    testDeviceIds.add("bd1a54d6-1aed-41e5-ab07-58430ddede49");
    testDeviceIds.add("4507aaad-6a6f-4ba2-9ffe-5d166e526c4e");
    testDeviceIds.add("70c77b59-5c44-4306-b0ca-e87c7cdce8d5");
    testDeviceIds.add("9c01b53a-1bd1-4c72-b242-1121eb37dd21");
    testDeviceIds.add("1d86aa0f-1b27-42f5-9dd8-7d22e018eed1");
    testDeviceIds.add("02c3990d-6f56-4a4c-afb4-b5d98de0f285");
    testDeviceIds.add("dfc69354-55d5-4645-a0a4-2947daa78f64");
    testDeviceIds.add("A87B477A94D0C6F2567293A028CF039A");
    testDeviceIds.add("451B9456AD6C6B8680ACBEE322A602DB");
    testDeviceIds.add("6CDE8203DAD7360C5A6835B4CA74F18E");
    testDeviceIds.add("4B830EEDD2397E321B1ACF08CC43B2C8");
    testDeviceIds.add("D323A64D4106A0F21A9290FFE374AFE2");

    return testDeviceIds;
  }

  /**
   * 获取品牌
   */
  public static String getBrand(Context ctx) {
    String brand = DEFAULT_BRAND;
    try {
      if (ctx != null) {
        SharedPreferences sharedPreferences = ctx
            .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // KEY_BRAND and BRAND are both "brand", so this reads what setBrand writes.
        brand = sharedPreferences.getString(KEY_BRAND, DEFAULT_BRAND);
      }
    } catch (Exception e) {
      // Any failure is logged and the default brand is returned.
      LogUtil.w(TAG, "", e);
    }
    LogUtil.d(TAG, "getBrand=" + brand);
    return brand;
  }

  /**
   * 设置品牌
   */
  public static void setBrand(Context ctx, String content) {
    // A null context or null content is ignored without a message, and the stored brand stays
    // unchanged.
    if (ctx == null || content == null) {
      return;
    }
    try {
      LogUtil.d(TAG, "setBrand=" + content);
      SharedPreferences sharedPreferences = ctx
          .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(BRAND, content);
      editor.apply();
    } catch (Exception e) {
      LogUtil.w(TAG, "", e);
    }
  }

  /**
   * 用系统浏览器打开网页
   */
  public static void showWebPageByBrowser(Context context, String url) {
    try {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      Uri content_url = Uri.parse(url);
      intent.setData(content_url);
      // Targets one specific browser activity. If it is absent, startActivity throws, the catch
      // logs the exception and opens the page with any app that can view it.
      intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      LogUtil.w(TAG, "", e);
      try {
        // Same URL with no target class; if this also throws, the failure is only logged and
        // nothing opens.
        Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fallback);
      } catch (Exception ex) {
        LogUtil.w(TAG, "", ex);
      }
    }
  }

  /**
   * Dp转换px
   */
  public static int dp2px(Context context, int dp) {
    float density = context.getResources().getDisplayMetrics().density;
    // The cast truncates toward zero: 10 dp at density 2.625 gives 26.25, returned as 26.
    return (int) (dp * density);
  }

}
