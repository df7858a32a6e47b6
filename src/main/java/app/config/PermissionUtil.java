/*
 * Checks and requests Android runtime permissions. A Builder collects an activity, a request code,
 * a callback and de-duplicated permission names, and build stores them. requestPermissions asks
 * only for names not yet granted, and the activity must pass its result to
 * onRequestPermissionsResult, which reports success or the denied names. The permission list,
 * activity reference and callback are static, so each new instance replaces them for all
 * instances, while requestCode stays per instance.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
  private static List<String> permissions = new ArrayList<>();
  /**
   * A weak reference does not keep the activity from being collected; get() returns null after
   * collection.
   */
  private static WeakReference<Activity> activityRef;
  private int requestCode = 1010;
  private static PermissionUtil.PermissionCallback callback;
  
  public PermissionUtil(Builder builder) {
    activityRef = new WeakReference<>(builder.activity);
    requestCode = builder.requestCode;
    callback = builder.callback;
    permissions = builder.permissions;
  }
  
  public static boolean hasPermission(Context context, String permission) {
    // Below API 23 permissions are granted at install time, so this returns true without a check.
    return  Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }
  
  public void requestPermissions() {
    if (permissions == null) {
      Log.e("PermissionUtil", "请先添加需要申请的权限!!!");
      return;
    }
    
    // Below API 23 nothing is requested and the callback is not called.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissionList = new ArrayList<>();
      for (String permission : permissions) {
        if (!hasPermission(activityRef.get(), permission)) {
          permissionList.add(permission);
        }
      }
      
      // When everything is already granted the callback runs at once, with no system dialog.
      if (permissionList.size() == 0) {
        if (callback != null) {
          callback.onSuccess();
        }
        
      } else {
        // 回调在权限返回里
        activityRef.get().requestPermissions(permissionList.toArray(new String[0]), requestCode);
      }
    }
  }
  
  public void onRequestPermissionsResult(int procReqCode, String[] permissionsArg, int[] grantResults) {
    // Results carrying another request code are ignored.
    if (procReqCode == requestCode) {
      List<String> deniedPermissions = new ArrayList<>();
      for (int i = 0; i < permissionsArg.length; i++) {
        // Only denied permissions are passed to onPermissionsDenied.
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          deniedPermissions.add(permissionsArg[i]);
        }
      }
      
      // Empty arrays mean the request was cancelled: nothing was granted.
      if (deniedPermissions.size() == 0 && grantResults.length > 0) {
        if (callback != null) {
          callback.onSuccess();
        }
        
      } else {
        // Receives the denied names; the list is empty when the request was cancelled.
        if (callback != null) {
          callback.onPermissionsDenied(deniedPermissions);
        }
      }
    }
  }
  
  public interface PermissionCallback {
    void onSuccess();
    void onPermissionsDenied(List<String> permissionList);
  }
  
  public static class Builder {
    private Activity activity;
    /**
     * Stays 0 unless setRequestCode is called, and that 0 replaces the 1010 default in the built
     * instance.
     */
    private int requestCode;
    private List<String> permissions = new ArrayList<>();
    private PermissionCallback callback = null;
    
    public PermissionUtil.Builder setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return this;
    }
    
    public PermissionUtil.Builder setActivity(Activity activity) {
      this.activity = activity;
      return this;
    }
    
    public PermissionUtil.Builder setCallback(PermissionUtil.PermissionCallback callback) {
      this.callback = callback;
      return this;
    }
    
    public PermissionUtil.Builder addPermission(String permission) {
      // Null or empty names and duplicates are skipped, so each permission is asked for at most
      // once.
      if (this.permissions != null && !TextUtils.isEmpty(permission)) {
        if (!this.permissions.contains(permission)) {
          this.permissions.add(permission);
        }
      }
      return this;
    }
    public PermissionUtil build() {
      return new PermissionUtil(this);
    }
  }
}
