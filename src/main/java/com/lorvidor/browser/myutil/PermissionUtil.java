/*
 * Requests one runtime permission at a time and reports the outcome through Callback. It remembers
 * per scene whether the user has refused, so later calls can skip the system prompt.
 */
package com.lorvidor.browser.myutil;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lorvidor.browser.BrowserApplication;
import com.lorvidor.util.SPUtil;
import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    public interface Callback {
        void onGranted();
        void onDenied();
        void onShowRationale();
        void onForbidden();
    }

    /**
     * @param scene 场景唯一标识符
     */
    public static void requestPermission(Context context, String permission, String scene, Callback callback) {
        // Invalid input returns without invoking any callback.
        if (context == null || StringUtil.isEmpty(permission) || callback == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }

        //场景是否有修改
        boolean sceneHasChanged = false;
        // The scene key stores the permission last requested for that scene; a different
        // permission clears the forbidden flag and marks the scene as changed. For example, on a
        // first CAMERA request the stored value is empty, so the scene counts as changed and a
        // refusal gives onShowRationale. On a second CAMERA request it is unchanged, so a refusal
        // gives onDenied and sets the flag. A third request gets onForbidden with no prompt.
        if (!SPUtil.getString("permission_last_request_scene_" + scene, "").equals(permission)) {
            sceneHasChanged = true;
            SPUtil.putBoolean("permission_forbidden_scene_" + scene, false);
        }
        SPUtil.putString("permission_last_request_scene_" + scene, permission);

        if (SPUtil.getBoolean("permission_forbidden_scene_" + scene, false)) {
            callback.onForbidden();
            return;
        }

        //请求权限
        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);

        boolean finalSceneHasChanged = sceneHasChanged;
        // The request goes through BrowserApplication.currentActivity, not the passed context, so
        // an activity must be current. The result arrives later as a map from permission to grant.
        BrowserApplication.currentActivity.requestPermissions(permissionList.toArray(new String[0]), (result -> {
            handlePermissionResult(permission, callback, finalSceneHasChanged, scene, result);
        }));
    }

    private static void handlePermissionResult(String permission, Callback callback, boolean sceneHasChanged,
                                              String scene, Map<String, Boolean> result) {
        // A missing entry in the result counts as refused.
        if (Boolean.TRUE.equals(result.get(permission))) {
            callback.onGranted();
            return;
        }

        //弹出理由
        if (sceneHasChanged) {
            callback.onShowRationale();
        } else { //禁止
            callback.onDenied();
            SPUtil.putBoolean("permission_forbidden_scene_" + scene, true);
        }
    }
}
