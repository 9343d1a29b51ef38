/*
 * Static helpers for the game's Android side: saving and reading string settings in private
 * SharedPreferences, finding the first and last day of the current month as midnight Dates, and
 * showing toasts and a simple dialog on Unity's current activity. Other helpers read the package
 * version, the screen size in pixels, and build a 15-character device string from Build fields.
 * showToast, makeToast and showNormalDialog first store their Context in the shared static
 * m_Context. The toast code posted to the UI thread or to the handler reads that field only when
 * it runs, so the most recent caller's Context is the one used.
 */
package permissions.tools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lo.sdk.CPResourceUtil;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class CommonUtil {

    private static final String TAG = "Android__CommonUtil__";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the CommonUtil
     * instance, so makeToast toasts run on that thread. Only messages with what == 1 show a toast,
     * using the string in obj and the static m_Context.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(m_Context, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Shared by every static and instance method here: the last writer wins, and the Context stays
     * referenced until it is replaced.
     */
    private static Context m_Context;

    /**
     * 保存信息到SharedPreferences
     */
    public static void saveSettingNote(Context context, String filename,  Map<String, String> nameValuePairs) {
        Log.d(TAG, "saveSettingNote --- filename = " + filename);
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // The commit() at the end writes synchronously and returns only after the file is saved,
        // so a caller on the UI thread waits for the disk write.
        SharedPreferences.Editor editor = sp.edit();
        // 遍历Map集合,将所有的key-value对保存到Editor对象中
        Set<Map.Entry<String, String>> entrySet = nameValuePairs.entrySet();
        // Existing keys with the same name are overwritten, and keys that are not in the map keep
        // their stored values.
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            editor.putString(key, value);
        }
        // 提交数据
        editor.commit();
    }

    /**
     * 根据特定的name获得数据
     */
    public static String getSettingNote(Context context, String filename, String name) {
        Log.d(TAG, "saveSettingNote --- filename = " + filename + " --- dataname = " + name);
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // A missing key or file yields the string "0" rather than null, so an absent value reads
        // the same as a stored "0".
        return sp.getString(name, "0");
    }

    /**
     * 获取本月第一天
     *
     * @return Date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getCurrentMonthStartTime() {
        Log.d(TAG, "getCurrentMonthStartTime");
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar1 = Calendar.getInstance();
        Date beginDate;
        try {
            // Moving to day 1, then formatting as yyyy-MM-dd and parsing back, drops the time of
            // day: a call on day 17 at 15:30 returns day 1 at 00:00 in the default time zone. A
            // parse failure is printed and gives null.
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            // 取月的第一天
            beginDate = dateformat1.parse(dateformat1.format(calendar1.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            beginDate = null;
        }
        Log.d(TAG, "getCurrentMonthStartTime --- now = " + beginDate);
        return beginDate;
    }

    /**
     * 获取本月最后一天
     *
     * @return Date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getCurrentMonthEndTime() {
        Log.d(TAG, "getCurrentMonthEndTime");
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar1 = Calendar.getInstance();
        Date now;
        try {
            // Day 1, plus one month, minus one day lands on the last day of this month. In a
            // 30-day month, day 1 moves to day 1 of the next month, then back to day 30. Starting
            // from day 1 avoids clamping, since day 31 plus one month would otherwise stop at a
            // shorter month's end.
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            calendar1.add(Calendar.MONTH, 1);
            calendar1.add(Calendar.DATE, -1);
            // 取月的最后一天
            String endtime = dateformat1.format(calendar1.getTime());
            // Parsing the formatted day gives midnight at the start of the last day, not the end
            // of it.
            now = dateformat1.parse(endtime);
        } catch (Exception e) {
            e.printStackTrace();
            now = null;
        }
        Log.d(TAG, "getCurrentMonthEndTime --- now = " + now);
        return now;
    }

    /**
     * 今天是否为本月第一天
     *
     * @return boolean
     */
    public static boolean isMonthStartTime() {
        Log.d(TAG, "isMonthStartTime");
        Calendar calendar1 = Calendar.getInstance();
        // Uses the device clock and the default time zone at the moment of the call.
        int day = calendar1.get(Calendar.DAY_OF_MONTH);
        if (day == 1) {
            return true;
        }
        return false;
    }

    public static boolean isLastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day past the month's length rolls into the next
        // month. On day 31 of a 31-day month, day 32 becomes day 1 and the method returns true; on
        // any other day the result stays above 1.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        if (calendar.get(Calendar.DATE) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 提示消息
     */
    public static void showToast(Context context, final String toastContent) {
        Log.d(TAG, "showToast --- toastContent = " + toastContent);
        m_Context = context;
        try {
            // Posts the toast to the UI thread of Unity's current activity. If that activity is
            // null, the exception is caught and logged, and no toast appears.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the static m_Context when the Runnable runs, not when it was posted.
                    Toast.makeText(m_Context, toastContent, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "showToast --- e.toString() = " + e.toString());
        }
    }

    /**
     * 提示消息
     */
    private void makeToast(Context context, String result) {
        Log.d(TAG, "makeToast--- result "  + result);
        m_Context = context;
        // Only callable through an instance, whose mHandler delivers the message on its own looper
        // thread.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    public static String getVersionCode(Context context) {
        String versionCode = "";
        PackageManager pManager = context.getPackageManager();
        try {
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int turned into a decimal string. If the package lookup fails, the
            // method returns an empty string.
            versionCode = pInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getVersionCode --- versionCode = " + versionCode);
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager pManager = context.getPackageManager();
        try {
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            // Returns an empty string if the package lookup fails; otherwise it returns whatever
            // versionName the package declares.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getVersionName --- versionName = " + versionName);
        return versionName;
    }

    public static void showNormalDialog(final Context context, final String tipsContent) {
        Log.d(TAG, "showNormalDialog");
        m_Context = context;
        try {
            // The catch guards only the posting; an exception thrown later inside run() on the UI
            // thread is not caught here.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                    normalDialog.setCancelable(true);
                    // String ids for the title and button come from CPResourceUtil.getStringId
                    // with these names, and context.getString throws if the returned id is not a
                    // string resource.
                    normalDialog.setTitle(context.getString(CPResourceUtil.getStringId(context, "normal_dialog_tips")));
                    normalDialog.setMessage(tipsContent);
                    normalDialog.setPositiveButton(context.getString(CPResourceUtil.getStringId(context, "normal_dialog_confirm")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button only logs. The dialog closes after the press, and
                                // setCancelable(true) also lets back or an outside tap close it.
                                Log.d(TAG, "showNormalDialog --- setPositiveButton --- which = " + which);
                            }
                    });
                    // 显示
                    normalDialog.create().show();
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "showNormalDialog --- e.toString() = " + e.toString());
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixel sizes come from the application's current resources.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getPesudoUniqueID() {
        String m_szDevIDShort = "";
        Log.d(TAG, "getPesudoUniqueID");
        try {
            String[] SUPPORTED_ABIS = new String[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and up, the count is the number of ABIs the device supports; before
                // that, it is the length of the array split from the single CPU_ABI string.
                SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
            } else {
                SUPPORTED_ABIS = Build.CPU_ABI.split("");
            }

            // Each Build value adds its string length mod 10 as one digit after the fixed "35": a
            // BRAND of length 7 adds '7' and a MODEL of length 12 adds '2', giving 15 characters
            // in all. The same build values always give the same string.
            m_szDevIDShort = "35" + (Build.BOARD.length()%10) + (Build.BRAND.length()%10) + (SUPPORTED_ABIS.length%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) +(Build.HOST.length()%10) +(Build.ID.length()%10) +(Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) +(Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + (Build.TYPE.length()%10) + (Build.USER.length()%10); //13 digits
            Log.d(TAG, "getPesudoUniqueID--- m_szDevIDShort = " + m_szDevIDShort);
        } catch (Exception e) {
        }

        // Returns the empty string if anything above threw, because the catch swallows the error.
        return m_szDevIDShort;
    }

}
