/*
 * Looks up a resource by name and type in the app's own package, giving 0 or false when either
 * part is null or nothing matches.
 */
package com.common.common.certification.tools;

import android.content.Context;

public class ResourceUtils {
    public static boolean checkResourceIdExisted(Context context, ResourceBean resourceBean) {
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if (defType != null && name != null) {
            // getIdentifier returns 0 when no resource matches.
            return context.getResources().getIdentifier(name, defType, context.getPackageName()) != 0;
        } else {
            return false;
        }
    }

    public static int getResourceIdBy(Context context, ResourceBean resourceBean) {
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if (defType != null && name != null) {
            return context.getResources().getIdentifier(name, defType, context.getPackageName());
        } else {
            return 0;
        }
    }

    public static int getResourceIntegerValue(Context context, ResourceBean resourceBean) {
        // The id is not checked, so a missing resource makes getInteger throw. Callers should
        // check with checkResourceIdExisted first, as ThemeConstant does.
        return context.getResources().getInteger(getResourceIdBy(context, resourceBean));
    }

    public static class ResourceBean {
        private final String name;
        private final String defType;

        public ResourceBean(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getDefType() {
            return this.defType;
        }

        public String getName() {
            return this.name;
        }
    }
}
