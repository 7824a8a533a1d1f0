/*
 * Looks up resource IDs by name and type in the calling app's own package, taking the pair from a
 * small immutable holder. Both lookups go through Resources.getIdentifier with
 * context.getPackageName(). The integer reader builds on the ID lookup, so a missing resource
 * shows up there as a thrown lookup failure rather than as a zero.
 */
package com.common.privacyv2.tools;

import android.content.Context;

public class ResourceUtils {

    /**
     * Immutable name and type pair; either field may be null, which both lookups treat as not
     * found.
     */
    public static class ResourceBean{
        private final String name;
        private final String defType;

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

    public static boolean checkResourceIdExisted(Context context,ResourceBean bean){
        String defType = bean.getDefType();
        String name = bean.getName();
        if (defType != null && name != null) {
            // getIdentifier returns 0 when nothing matches, which is why zero means the resource
            // is absent.
            int resourceId = context.getResources().getIdentifier(name, defType, context.getPackageName());
            if (resourceId != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns 0 when either field is null or no resource matches, so callers must check before
     * using the ID.
     */
    public static int getResourceIdBy(Context context, ResourceBean bean){

        String defType = bean.getDefType();
        String name = bean.getName();
        if (defType != null && name != null) {
            int resourceId = context.getResources().getIdentifier(name, defType, context.getPackageName());
            return resourceId;
        }

        return 0;
    }

    /**
     * When the name does not resolve, this passes ID 0 to getInteger, which throws
     * Resources.NotFoundException.
     */
    public static int getResourceIntegerValue(Context context, ResourceBean bean) {
        return context.getResources().getInteger(getResourceIdBy(context, bean));
    }
}
