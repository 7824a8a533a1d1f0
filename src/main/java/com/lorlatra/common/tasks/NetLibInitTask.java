/*
 * Configures the shared network library at launch. initNetLib builds three common headers: app id,
 * package name and version name. It then builds a configuration with debug mode tied to log
 * visibility and the OKHTTP engine, and initializes NetManager with the application and that
 * configuration.
 */
package com.lorlatra.common.tasks;

import com.common.net.Header;
import com.common.net.NetConfiguration;
import com.common.net.NetManager;
import com.common.net.common.NetEngineType;
import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新网络库初始化
 */
public class NetLibInitTask extends CurrentMainThreadTask {

    private static final String CONFIG_NAME = "NetLibSwitcher";

    @Override
    public void run() {
        super.run();
        initNetLib();
    }

    private void initNetLib() {
        // 初始化新网络库
        List<Header> commonHeaders = new ArrayList<>();
        commonHeaders.add(new Header("app_id", UnionIdUtils.getInstance().getUmengAppKey()));
        commonHeaders.add(new Header("pkg", UserAppHelper.curApp().getPackageName()));
        commonHeaders.add(new Header("app_ver", VersionUtils.getInstance().getVersionName(UserAppHelper.curApp())));
        // Debug mode is read from DBTLogger.isShowLog at the moment the task runs.
        NetConfiguration configuration = new NetConfiguration.Builder()
                .setDebug(DBTLogger.isShowLog())
                .setCommonHeaders(commonHeaders)
                .setEngineType(NetEngineType.OKHTTP)
                .build();
        NetManager.getInstance().init(UserAppHelper.curApp(), configuration);
    }
}
