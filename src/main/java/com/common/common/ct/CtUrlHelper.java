/*
 * Finds the id of one of the current app's resources from its type and name.
 */
package com.common.common.ct;

import com.common.common.UserApp;

/**
 * Looks up the app's resources by type and name.
 */
public class CtUrlHelper {
    /** The id of the resource, or -1 when the app has none of that name. */
    public static int getIdByName(String type, String name) {
        int id = UserApp.curApp().getResources().getIdentifier(name, type, UserApp.curApp().getPackageName());
        // getIdentifier returns 0 when nothing matches, and that is mapped to -1, so ("layout", an
        // unknown name) gives -1.
        return id == 0 ? -1 : id;
    }
}
