/*
 * Click strategy for ads with no download flow. Every CTA click goes straight to the shared click
 * helper with no delegate. register listens for package add and remove broadcasts through one
 * PackageChangeReceiver, and unregister tears it down. pause and resume do nothing here.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

public class NormalActionStrategy implements ActionStrategy {

  /**
   * A non-null value means a receiver is currently registered with the app context, and at most
   * one exists per instance.
   */
  private PackageChangeReceiver receiver = null;
  private boolean supportMarkDownload = false;

  public NormalActionStrategy(IAdEntity ad, boolean suportMarket) {
    AdLogUtils.d("NormalActionStrategy", "init... ");
    supportMarkDownload = suportMarket;
  }

  @Override
  public void register(String pkg, ProgressCallback progressCallback) {
    Context appContext = AppManager.Companion.getInstance().getContext();
    // A second register returns early even if it names a different package. The receiver keeps the
    // package and callback from the first call until unregister runs.
    if (appContext == null || receiver != null) {
      return;
    }

    AdLogUtils.d("NormalActionStrategy", "create:" + pkg);
    receiver = new PackageChangeReceiver(pkg, progressCallback);
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    // Package add and remove broadcasts carry a package: data URI, so the filter needs this scheme
    // for them to match.
    filter.addDataScheme("package");
    appContext.registerReceiver(receiver, filter);
  }

  @Override
  public void pause(String pkg, ProgressCallback progressCallback) {

  }

  @Override
  public void resume(String pkg, ProgressCallback progressCallback) {

  }

  @Override
  public void unregister(String pkg, ProgressCallback progressCallback) {
    AdLogUtils.d("NormalActionStrategy", "release:" + pkg);
    Context appContext = AppManager.Companion.getInstance().getContext();
    // If the app context is gone, the receiver field is kept and nothing is released.
    if (appContext == null) {
      return;
    }

    if (receiver != null) {
      appContext.unregisterReceiver(receiver);
      receiver.release();
      // Clearing the field lets a later register create and register a fresh receiver.
      receiver = null;
    }
  }

  @Override
  public void onClick(Context context, int status, IAdEntity ad) {
    AdLogUtils.d("NormalActionStrategy", "onClickCtaAction... ");
    // The mark-download flag given to the constructor is passed on unchanged; the ad passed to the
    // constructor is not kept.
    MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, ad, null, supportMarkDownload);
  }

}
