/*
 * Walks through a fixed list of runtime permissions one at a time. It asks the system only for the
 * first permission not yet granted, advances on each grant until all are held, and then calls the
 * listener. The host activity must forward its onRequestPermissionsResult and onActivityResult
 * calls here, since every step after the first request is driven by those callbacks. A denial
 * shows either a retry dialog or, when the system will no longer prompt, a dialog that opens the
 * app's settings page or gives up. Giving up and returning from settings both end the sequence
 * through the listener, whether or not every permission was granted.
 */
package permissions.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionHelper {

    private final static String TAG =  "Android__PermissionHelper";

    /**
     * Request codes for the per-permission requests. onRequestPermissionsResult reacts only to
     * these four values, so a new entry in mPermissionModels needs its code added there too.
     */
    private final static int WRITE_EXTERNAL_STORAGE_CODE = 100;
    private final static int READ_PHONE_STATE_CODE = 101;
    private final static int ACCESS_FINE_LOCATION_CODE = 102;
    private final static int CAMERA_CODE = 103;

    /**
     * Passed to startActivityForResult when opening the settings page, and matched in
     * onActivityResult.
     */
    private final static int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;

    /**
     * Used for every permission check, request, dialog and settings launch, so it must be the
     * activity that forwards the results here.
     */
    private Activity mActivity;
    private OnApplyPermissionListener mOnApplyPermissionListener;
    /**
     * Order here is the order of the requests. Each request code must be unique; each is handled in
     * onRequestPermissionsResult.
     */
    private PermissionModel[] mPermissionModels = new PermissionModel[]{
            new PermissionModel("通讯录", Manifest.permission.READ_PHONE_STATE, "游戏需要读取手机信息的权限来标识您的身份", READ_PHONE_STATE_CODE),
            new PermissionModel("存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE, "需要您允许游戏获得读写存储权限，以方便临时保存一些游戏数据", WRITE_EXTERNAL_STORAGE_CODE),
            new PermissionModel("位置", Manifest.permission.ACCESS_FINE_LOCATION, "游戏需要读取位置权限来确认您的位置", ACCESS_FINE_LOCATION_CODE),
            new PermissionModel("相机", Manifest.permission.CAMERA, "游戏需要相机的权限来获取屏幕截图\t", CAMERA_CODE),
    };

    public PermissionHelper( Activity activity ){
        this.mActivity = activity;
    }

    /**
     * The listener may stay null. Every call to it is null-checked, so with no listener the
     * sequence just ends without notice.
     */
    public void setOnApplyPermissionListener( OnApplyPermissionListener listener ){
        this.mOnApplyPermissionListener = listener;
    }

    /**
     * Requests at most one permission per call, then returns and waits for
     * onRequestPermissionsResult. For example, with phone state granted and storage missing,
     * storage is requested with code 100 while location and camera wait for later calls. When
     * nothing is missing, the listener is called straight away; a Throwable is only logged, and
     * then the listener is not called.
     */
    public void applyPermissions(){
        try {
            for (PermissionModel permissionModel : mPermissionModels) {
                //如果该权限需要申请
                if (ContextCompat.checkSelfPermission(mActivity, permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {

                    // Asking for a single permission keeps permissions[0] and grantResults[0] in
                    // the result pointing at it.
                    ActivityCompat.requestPermissions(mActivity, new String[]{permissionModel.permission}, permissionModel.requestCode);
                    return;
                }
            }

            //"已经拥有了该权限,只调用一次成功的回调
            if( this.mOnApplyPermissionListener != null ){
                this.mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        }
        catch (Throwable e){
            Log.e(TAG, "", e);
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission of the list is handled, so the sequence goes on to the end and the
        // listener is called.
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE || requestCode == READ_PHONE_STATE_CODE
                || requestCode == ACCESS_FINE_LOCATION_CODE || requestCode == CAMERA_CODE) {
            // Empty arrays mean the request was interrupted: no answer yet.
            if (grantResults.length == 0) return;
            //是否拥有了权限
            boolean isGrantedPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!isGrantedPermission) {
                // True after a plain denial and false once the user chose not to be asked again;
                // this value picks between the retry dialog and the settings dialog.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0]);

                //如果是点击禁止,
                if (showRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                            .setTitle("权限申请")
                            .setMessage(findPermissionExplain(permissions[0]))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs applyPermissions again, which re-requests the first
                                    // missing permission in list order, here the one just refused.
                                    applyPermissions(); //重新申请
                                }
                            });
                    // Not cancelable, so back or an outside tap cannot leave the sequence without
                    // a retry or a listener call.
                    builder.setCancelable(false);
                    builder.show();

                }
                else{ //点击禁止后台的"不再询问"
                    //"确定" 打开设置页面, "取消" 暂时放弃所有权限申请
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                            .setTitle("权限申请")
                            .setMessage("请在打开的窗口的权限中开启" + findPermissionName(permissions[0])+"权限，以正常使用本游戏")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The return from settings reaches onActivityResult with this
                                    // code only if the activity forwards it. The boolean result is
                                    // not used here.
                                    openApplicationSettings(REQUEST_OPEN_APPLICATION_SETTINGS_CODE); //打开应用详情
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mOnApplyPermissionListener != null) {
                                        // Ends the sequence with permissions still missing, and
                                        // later entries in the list are not requested.
                                        mOnApplyPermissionListener.onAfterApplyAllPermission(); //暂时放弃所有的权限申请
                                    }
                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
            else{//已经授权
                // Checks the whole list, not just the answered permission. If any is still
                // missing, another applyPermissions round requests the next one in order.
                if( isAllRequestedPermissionGranted() ){
                    if (this.mOnApplyPermissionListener != null) {
                        this.mOnApplyPermissionListener.onAfterApplyAllPermission();
                    }
                }
                else{
                    //重新申请下一个权限
                    applyPermissions();
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE ) {
            // Returning from settings ends the sequence either way: both branches call the
            // listener, whether or not the permission was turned on there.
            if( isAllRequestedPermissionGranted() ){
                if (this.mOnApplyPermissionListener != null) {
                    this.mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            }
            else if (this.mOnApplyPermissionListener != null) {
                this.mOnApplyPermissionListener.onAfterApplyAllPermission(); //暂时放弃所有权限申请
            }
        }
    }

    /**
     * True only when each listed permission is granted at the moment of the call.
     */
    public boolean isAllRequestedPermissionGranted(){
        for (PermissionModel permissionModel : mPermissionModels) {
            //如果有权限未申请
            if (ContextCompat.checkSelfPermission(mActivity, permissionModel.permission) !=  PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 启动当前应用设置页面
     * startActivityForResult ( intent, requestcode) 监听用户操作结果
     */
    private boolean openApplicationSettings( int requestCode) {
        // Opens this package's details page in system settings. If launching fails, the error is
        // logged and false is returned.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Called when the sequence ends, either with everything granted or after the user gives up.
     */
    public interface OnApplyPermissionListener {
        //当申请了应用的所有权限后
        void onAfterApplyAllPermission();
    }

    /**
     * One entry of the request list: name fills the settings dialog text, explain fills the retry
     * dialog text, and requestCode must be one that onRequestPermissionsResult accepts.
     */
    private static class PermissionModel {
        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
        public String name;
        public String permission;
        public String explain;
        public int requestCode;
    }

    /**
     * Linear match on the permission string; returns null for a permission that is not in the
     * list.
     */
    private String findPermissionExplain( String permission  ){
        if( mPermissionModels == null ) return null;
        for( PermissionModel model :  mPermissionModels ){
            if( model != null && model.permission!=null && model.permission.equals(permission)  ){
                return model.explain;
            }
        }
        return null;
    }

    /**
     * Same search as findPermissionExplain, returning the display name, or null.
     */
    private String findPermissionName( String permission  ){
        if( mPermissionModels == null ) return null;
        for( PermissionModel model : mPermissionModels ){
            if( model != null && model.permission!=null && model.permission.equals(permission)  ){
                return model.name;
            }
        }
        return null;
    }


}
