/*
 * Checks permission state without asking for anything. hasPermission tests one permission through
 * the context, and hasPermissions applies it across a list, stopping at the first permission not
 * granted.
 */
package permissions.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class PermissionUtil {

    private final static String TAG =  "Android__Util__";

    /**
     * 检查所有权限是否都被授权
     */
    //传递 this 上下文
    public static boolean hasPermissions(Context context, List<String> requirePermissions) {
        Log.d(TAG, "hasPermissions");
        Boolean isAllHasPermission = true;
        //遍历每个权限，检查是否已经获取
        for (String rp : requirePermissions) {
            // Returns false at the first missing permission; an empty list returns true.
            isAllHasPermission = hasPermission(context, rp);
            if (!isAllHasPermission) {
                Log.d(TAG, "hasPermissions   1 --- isAllHasPermission = " + isAllHasPermission);
                return isAllHasPermission;
            }
        }
        Log.d(TAG, "hasPermissions   2 --- isAllHasPermission = " + isAllHasPermission);
        return isAllHasPermission;
    }

    //检查某个权限是否被授权
    public static boolean hasPermission(Context context, String rp) {
        Log.d(TAG, "hasPermission--- permission = " + rp);
        Boolean isSingleHasPermission = false;
        // checkCallingOrSelfPermission also counts a permission held by an IPC caller. Outside an
        // incoming IPC, it checks this app alone.
        int permissionStatus = context.checkCallingOrSelfPermission(rp);
        isSingleHasPermission = (permissionStatus == PackageManager.PERMISSION_GRANTED);
        Log.d(TAG, "hasPermission--- isSingleHasPermission = " + isSingleHasPermission);
        return isSingleHasPermission;
    }

}
