/*
 * Static helpers that connect game code to Android features through the MainActivity singleton.
 * They share text or images, report device and app identity as JSON strings, use the clipboard,
 * format timestamps and read files from the installed APK. Two helpers open the APK directly as a
 * zip: getVendor scans entry names for a channel marker, and zipToLocal copies an entry into the
 * app's external pictures folder. ShareWhatsApp uses zipToLocal to attach an asset file. Most
 * methods need MainActivity.getInstance() to be non-null, and several catch exceptions and return
 * null or a default instead of throwing.
 */
package game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.PixelCopy;
import android.view.Window;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class Utils {
    /**
     * appName is only appended to the text here and never chooses the target app. With an empty
     * message it is not sent at all. Any exception drops the share silently.
     */
    public static void ShareWhatsApp(String strMessage,String appName,String filePath){
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!strMessage.isEmpty()){
               intent.putExtra(Intent.EXTRA_TEXT,strMessage+"\n"+appName);
            }
            MainActivity mainActivity = MainActivity.getInstance();
            if(!filePath.isEmpty()){
                // Example: filePath "img/a.png" reads the APK entry "assets/img/a.png" and copies
                // it to a.png in the pictures folder. If zipToLocal returns null, new File(null)
                // throws and the share is dropped.
                String zipImageFullPath = Utils.zipToLocal("assets/"+filePath);
                File file = new File(zipImageFullPath);
                // The authority is the package name plus ".fileprovider", so a provider with that
                // exact authority must be declared for getUriForFile to succeed.
                Uri contentUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Any result comes back to the activity's onActivityResult under shareRequestCode.
            mainActivity.startActivityForResult(Intent.createChooser(intent,"Share to"), MainActivity.shareRequestCode);
        }catch(Exception e){
        }
    }

    /**
     * Copies the pixels of the activity's surface view, crops the rectangle (x, y, w, h) from them
     * and shares that image. On API levels below N, a failed copy or any exception, it falls back
     * to a text-only ShareWhatsApp with no app name and no file. The capture runs on a misc-pool
     * thread.
     */
    public  static void ShareWhatsAppImage(String strMessage,String appName,int x,int y,int w,int h){
        ThreadManager.startMiscExecutor(new Runnable() {
            @Override
            public void run() {
                Window window = MainActivity.getInstance().getWindow();
                // Sized to the root decor view, so the crop rectangle must fit inside these
                // dimensions; otherwise createBitmap throws and the catch falls back to text.
                Bitmap capture = Bitmap.createBitmap(window.getDecorView().getRootView().getWidth(), window.getDecorView().getRootView().getHeight(), Bitmap.Config.ARGB_8888);
                // PixelCopy exists only from API N, so older devices go straight to the text
                // share.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    ShareWhatsApp(strMessage,"","");
                    return;
                }

                // The callback is posted to the main looper, so the share activity is started from
                // the main thread even though the request was made on a pool thread.
                PixelCopy.request(MainActivity.getInstance().getSurfaceView(), capture, copyResult -> {
                    if (copyResult == PixelCopy.SUCCESS) {
                        try{
                            Bitmap croppedBitmap = Bitmap.createBitmap(capture, x, y, w, h);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // Writes the crop into the shared media store with a
                            // millisecond-timestamp title and shares the returned content URI. Any
                            // failure here lands in the catch below.
                            Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(MainActivity.getInstance().getContentResolver(), croppedBitmap, "img"+System.currentTimeMillis(), null));
                            // Recycling is done after insertImage has written its own copy, so the
                            // shared URI does not depend on this bitmap.
                            croppedBitmap.recycle();
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(!strMessage.isEmpty()){
                                intent.putExtra(Intent.EXTRA_TEXT,strMessage);
                            }
                            // Unlike ShareWhatsApp, a non-empty appName restricts the intent to
                            // that package.
                            if(!appName.isEmpty()){
                                intent.setPackage(appName);
                            }
                            MainActivity.getInstance().startActivityForResult(intent, MainActivity.shareRequestCode);
                        } catch (Exception e) {
                            ShareWhatsApp(strMessage,"","");
                        }
                    }else{
                        ShareWhatsApp(strMessage,"","");
                    }
                }, new Handler(Looper.getMainLooper()));
            }
        });
    }

    /**
     * Returns ANDROID_ID unless it is null, shorter than 15 characters, or equal to the specific
     * value listed. In those cases it returns a random 32-character hex UUID. That UUID is not
     * stored, so each call in the fallback case returns a different id.
     */
    public static String getAndroidID(){
        String android_id = Settings.Secure.getString(MainActivity.getInstance().getContentResolver(),Settings.Secure.ANDROID_ID);
        if(android_id == null || android_id.equals("9774d56d682e549c") || android_id.length() < 15){
            return UUID.randomUUID().toString().replace("-","");
        }
        return android_id;
    }

    /**
     * Builds JSON with versionName, versionCode, appId and vendor. appId is the integer meta-data
     * APP_ID written as a string, and Bundle.getInt gives 0 when the key is missing. If the app
     * has no meta-data at all, aBundle is null and the method returns null.
     */
    public static String getAppInfo() {
        try {
            Context appContext = MainActivity.getInstance().getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName,PackageManager.GET_CONFIGURATIONS);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("versionName",pi.versionName);
            jsonObject.put("versionCode",pi.versionCode);

            ApplicationInfo appInfo = pm.getApplicationInfo(pi.packageName, PackageManager.GET_META_DATA);
            Bundle aBundle = appInfo.metaData;
            jsonObject.put("appId",String.valueOf(aBundle.getInt("APP_ID")));
            jsonObject.put("vendor",getVendor());
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }
    private static ClipboardManager getClipboardService() {
        return (ClipboardManager) MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("osName", "Android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            // deviceId comes from getAndroidID, so on devices that take its fallback path it
            // changes on every call.
            jsonObject.put("deviceId",getAndroidID());
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the first clip item is read. String.valueOf turns a null text into the string "null",
     * while an empty clipboard gives "".
     */
    public static String getPaste() {
        ClipboardManager clipboardManager = getClipboardService();
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            return String.valueOf(item.getText());
        }
        return "";
    }

    public static String getStringDate() {
        Date currDate = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        String dateString = dateFormatter.format(currDate);
        // The millisecond remainder is not zero-padded, so 5 ms prints ".5", 50 ms ".50" and 500
        // ms ".500"; the date part uses the default time zone.
        String suffix = "." + currDate.getTime() % 1000;
        return dateString + suffix;
    }

    /**
     * Returns the hard-coded default unless the APK contains an entry starting with
     * "META-INF/channel". In that case it returns everything after the first underscore in that
     * entry's name. Example: "META-INF/channel_abc_x1" splits into ["META-INF/channel", "abc",
     * "x1"] and gives "abc_x1". Only the first matching entry counts.
     */
    public static String getVendor() {
        String channel = "rummy_yaar_lp1";
        String apk = MainActivity.getInstance().getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apk);
            for (Enumeration<? extends ZipEntry> entries = zipfile.entries(); entries.hasMoreElements();) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                if (name.startsWith("META-INF/channel")) {
                    String[] ary = name.split("_");
                    channel = ary[1];
                    if (ary.length >= 3) {
                        for (int i = 2; i < ary.length; i++) {
                            channel += "_" + ary[i];
                        }
                    }
                    break;
                }
            }
        } catch (IOException ignored) {
        }finally {
            // Closed in finally so the APK handle is released whether the scan matched, found
            // nothing or hit an IOException.
            if(zipfile != null){
                try {
                    zipfile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return channel;
    }

    public static void setPaste(String str) {
        ClipboardManager clipboardManager = getClipboardService();
        ClipData data = ClipData.newPlainText("cocos", str);
        clipboardManager.setPrimaryClip(data);
    }

    /**
     * split takes a regular expression, so characters such as "." or "|" must be escaped.
     * Duplicates collapse and order is lost: "a,b,a" with "," gives {a, b}. Empty input gives a
     * set holding "".
     */
    public static Set<String> splitToSet(String str, String split) {
        String[] ary = str.split(split);
        Set<String> set = new HashSet<>(Arrays.asList(ary));
        return set;
    }
    /**
     * Copies a single APK entry, by its full zip path, into the external pictures folder under its
     * base name and returns the local path. Any failure returns null, for example a missing entry,
     * because getEntry returns null and getInputStream then throws, or an unavailable external
     * folder.
     */
    public static String zipToLocal(String zipEntryName){
        try{
            Context context = MainActivity.getInstance();
            String apkPath = context.getApplicationInfo().sourceDir;
            ZipFile zf = new ZipFile(apkPath);
            ZipEntry zipEntry = zf.getEntry(zipEntryName);
            InputStream is = zf.getInputStream(zipEntry);
            File tempfile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String tempPath = tempfile.getAbsolutePath();
            // Keeps only the last path segment, e.g. "assets/img/a.png" becomes "a.png". Entries
            // that share a base name therefore map to the same local file.
            String[] array = zipEntryName.split(File.separator);
            String localPath = tempPath+File.separator+array[array.length-1];
            File localFile = new File(localPath);
            // An existing file is reused as-is and is not rewritten, so a later copy with the same
            // base name returns the old contents.
            if(localFile.exists()){
                is.close();
                zf.close();
                return localPath;
            }
            FileOutputStream fos = new FileOutputStream(localPath);
            // 从输入流(源)中读取的数据，然后写入到输出流(目的地)
            byte[] buffer = new byte[1024];
            int length = 0;
            while (true) {
                length = is.read(buffer);
                // read returns -1 at end of stream; with a non-empty buffer it otherwise reads at
                // least one byte, so the check ends the copy only at the end.
                if(length <= 0){
                    break;
                }
                fos.write(buffer, 0, length);
            }
            fos.flush();
            fos.close();
            is.close();
            zf.close();
            return localPath;
        }catch (Exception e){
            return null;
        }
    }
}
