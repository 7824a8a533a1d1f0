/*
 * Passes the app's provider implementations to the shared Router from Router.getInstance(). Eleven
 * interfaces each get one instance through loadSingleProvider, and three interfaces go through
 * loadMultiplyProvider, with AdsAdapterLoader receiving two instances. Each call builds a new
 * object, so every loadInto run hands the Router fresh instances. PlatformVersionInfo,
 * AdsManagerLoader and AdsAdapterLoader also appear in Router$$Logger$$app, which passes its own
 * classes for them to loadLoggerProvider.
 */
package com.fendarel.routes;

import com.renralin.core.AdsManagerImp;
import com.renralin.core.AdsAdapterLoader;
import com.renralin.core.AdsManagerLoader;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.antiaddication.AntiAddictionProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.miit.MiitProvider;
import com.common.route.photopick.PhotoPickProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.third.manager.AnnouncementProviderImp;
import com.common.third.manager.AntiAddictionProviderImp;
import com.common.third.manager.BuglyProviderImp;
import com.common.third.manager.DeviceInfoProviderImp;
import com.common.third.manager.GaidProviderImp;
import com.common.third.manager.GivenGiftProviderImp;
import com.common.third.manager.LogRecordProviderImp;
import com.common.third.manager.LogcatProviderImp;
import com.common.third.manager.MiitProviderImp;
import com.common.third.manager.PhotoPickProviderImp;
import com.jh.adapters.AdvApiAdapterLoader;
import com.jh.adapters.AliAdapterLoader;
import com.jh.adapters.SdkPlatformVersionInfo;
import com.jh.manager.AdsManagerRouteAdv;
import com.jh.utils.PlatformVersionInfo;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$app implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(AdsManagerProvider.class, new AdsManagerImp());
    Router.getInstance().loadSingleProvider(AnnouncementProvider.class, new AnnouncementProviderImp());
    Router.getInstance().loadSingleProvider(AntiAddictionProvider.class, new AntiAddictionProviderImp());
    Router.getInstance().loadSingleProvider(DeviceInfoProvider.class, new DeviceInfoProviderImp());
    Router.getInstance().loadSingleProvider(GaidProvider.class, new GaidProviderImp());
    Router.getInstance().loadSingleProvider(GivenGiftProvider.class, new GivenGiftProviderImp());
    Router.getInstance().loadSingleProvider(LogcatProvider.class, new LogcatProviderImp());
    Router.getInstance().loadSingleProvider(LogRecordProvider.class, new LogRecordProviderImp());
    Router.getInstance().loadSingleProvider(MiitProvider.class, new MiitProviderImp());
    Router.getInstance().loadSingleProvider(PhotoPickProvider.class, new PhotoPickProviderImp());
    // PlatformVersionInfo gets SdkPlatformVersionInfo here. Router$$Logger$$app passes
    // Router$$PlatformVersionInfoImp$$app, whose version is "0.0", through loadLoggerProvider.
    Router.getInstance().loadSingleProvider(PlatformVersionInfo.class, new SdkPlatformVersionInfo());
    // BuglyProvider goes through loadMultiplyProvider rather than loadSingleProvider, even though
    // only one instance is given for it here.
    Router.getInstance().loadMultiplyProvider(BuglyProvider.class, new BuglyProviderImp());
    Router.getInstance().loadMultiplyProvider(AdsManagerLoader.class, new AdsManagerRouteAdv());
    // Two AdsAdapterLoader objects go to loadMultiplyProvider under the same key: AliAdapterLoader
    // first, then AdvApiAdapterLoader. That is the order in which the Router receives them.
    Router.getInstance().loadMultiplyProvider(AdsAdapterLoader.class, new AliAdapterLoader());
    Router.getInstance().loadMultiplyProvider(AdsAdapterLoader.class, new AdvApiAdapterLoader());
  }
}
