/*
 * Resolves resource ids by name and type in the caller's own package. The lookup returns 0, or
 * false for the check, when the resource is absent or when the name or type is null. ResourceBean
 * bundles the name with its type. getResourceIntegerValue passes the resolved id straight into
 * Resources.getInteger.
 */
package com.lorlatra.common.dbtcertification.tools;

import android.content.Context;

public class ResourceUtils {

    public static class ResourceBean{
        private final String defType;
        private final String name;

        /**
         * Takes the name first, then the type, such as "integer".
         */
        public ResourceBean(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getDefType() {
            return defType;
        }

        public String getName() {
            return name;
        }
    }


    public static boolean checkResourceIdExisted(Context context, ResourceBean resourceBean){
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if(defType != null && name != null){
            // A zero id from getIdentifier means no matching resource exists.
            return context.getResources().getIdentifier(name, defType, context.getPackageName()) != 0;
        }
        return false;
    }

    public static int getResourceIdBy(Context context, ResourceBean resourceBean){
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if(defType != null && name != null){
            return context.getResources().getIdentifier(name, defType, context.getPackageName());
        }
        return 0;
    }

    public static int getResourceIntegerValue(Context context, ResourceBean resourceBean){
        // A missing resource resolves to id 0, and getInteger throws for it, so check existence
        // first.
        return context.getResources().getInteger(getResourceIdBy(context, resourceBean));
    }
}
