package com.common.common.helper;

import android.content.Context;

import com.common.route.packagecheck.IPackageCompleteCheckProvider;
import com.fendarel.Router;

/**
 * 包完整性检查 Helper 类
 * 使用 Router 模式调用 IPackageCompleteCheckProvider
 */
public class PackageCompleteCheckHelper {

    /**
     * 检查包完整性并关闭 App（如果缺少必需的分包）
     *
     * @param context 上下文
     * @return 无 Provider 时返回 false
     */
    public static boolean disableAppIfMissingRequiredSplits(Context context) {
        // Returns false when no provider is registered, so the app keeps running and nothing is
        // checked.
        IPackageCompleteCheckProvider itemProvider = Router.getInstance().getSingleProvider(IPackageCompleteCheckProvider.class);
        return null == itemProvider ? false : itemProvider.disableAppIfMissingRequiredSplits(context);
    }

    /**
     * 快速检查是否缺少必需的分包（不包含实际检查逻辑）
     *
     * @param context 上下文
     * @return true 表示缺少必需的分包，false 表示完整
     */
    public static boolean isMissingRequiredSplits(Context context) {
        IPackageCompleteCheckProvider itemProvider = Router.getInstance().getSingleProvider(IPackageCompleteCheckProvider.class);
        // False without a provider, meaning the package is treated as complete.
        return null == itemProvider ? false : itemProvider.isMissingRequiredSplits(context);
    }
}
