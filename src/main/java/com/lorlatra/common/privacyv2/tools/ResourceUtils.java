/*
 * Looks up resources of the running app by name and type through Resources.getIdentifier, always
 * within the context's own package. ResourceBean carries the name and type. The id lookups yield
 * 0, or false from the existence check, when either field is null or no resource matches.
 * getResourceIntegerValue passes that id straight into getInteger.
 */
package com.lorlatra.common.privacyv2.tools;

import android.content.Context;

public class ResourceUtils {


  public static class ResourceBean {
    private final String defType;
    private final String name;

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

  public static boolean checkResourceIdExisted(Context context, ResourceBean resourceBean) {
    int id = 0;
      String defType = resourceBean.getDefType();
      String name = resourceBean.getName();
      if (defType != null && name != null) {
        id = context.getResources()
            .getIdentifier(name, defType, context.getPackageName());
      }



    return id != 0;
  }


  public static int getResourceIdBy(Context context, ResourceBean resourceBean) {
    int id = 0;
    String defType = resourceBean.getDefType();
    String name = resourceBean.getName();
    if (defType != null && name != null) {
      id = context.getResources()
          .getIdentifier(name, defType, context.getPackageName());
    }
    return id;
  }

  public static int getResourceIntegerValue(Context context,ResourceBean resourceBean) {
      // The resource must exist: an id of 0 from a failed lookup makes Resources.getInteger throw
      // Resources.NotFoundException.
      return context.getResources().getInteger(getResourceIdBy(context, resourceBean));
  }

}
