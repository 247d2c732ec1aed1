/*
 * Cocos host activity that starts native services. In onCreate it publishes itself as the static
 * instance and creates the HTTP, log, ObjectBox and thread managers. It then starts AppsFlyer on
 * the misc executor, reads push URLs from resources and queues a second misc task. That task
 * initializes Firebase and fills the static identifiers (version name, advertising ID, Firebase
 * IDs). Bridge listeners are registered last. Code that reads these statics may see their defaults
 * until the background callbacks finish. Pause and resume are forwarded to the script and to
 * LogMgr. Shared threads and logs are torn down only when the activity is the task root.
 */
package game;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cocos.lib.CocosActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;

import game.dataBase.ObjectBoxMgr;
import game.event.LogMgr;
import game.net.OkHttpManager;

import java.util.Map;

public class MainActivity extends CocosActivity {
    /**
     * Stays empty until the background task reads package info, and stays empty if that lookup
     * throws.
     */
    public static String versionName="";
    /**
     * Holds this placeholder until the lookup finishes; it becomes "no-google-framework" if the
     * lookup throws.
     */
    public static String gaId = "gaId initialisation isn't done";
    /**
     * Filled by the Firebase Installations success callback; it stays empty on failure.
     */
    public static String firebaseId = "";
    public static String firebaseAnalyticsId = "";
    /**
     * Matched in onActivityResult; any result carrying this code, including a cancel, is reported
     * to the script as "ok".
     */
    public static int shareRequestCode=1001;
    /**
     * Null until AppsFlyer reports conversion data successfully; failure callbacks leave it
     * unchanged.
     */
    public static Map<String, Object> conversionData;

    /**
     * These four are null until onCreate reads them from string resources.
     */
    public static String PUSH_URL;
    public static String PUSH_URL_CDN;
    public static String PUSH_CACHE_URL;
    public static String PUSH_CACHE_URL_CDN;

    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns null before and after.
     */
    private static MainActivity instance;
    public static MainActivity getInstance(){return instance;}

    /**
     * Kept so onDestroy can destroy the same manager that onCreate obtained.
     */
    private ThreadManager threadManager=null;
    /**
     * Runs on the misc executor, off the main thread. Any exception thrown by init is swallowed,
     * and start is still called afterwards.
     */
    private void initAF(){

        ThreadManager.startMiscExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    AppsFlyerLib.getInstance().init(MainActivity.this.getString(R.string.appsFlyerKey), new AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> conversionData) {
                            MainActivity.conversionData = conversionData;
                        }

                        @Override
                        public void onConversionDataFail(String s) {

                        }

                        @Override
                        public void onAppOpenAttribution(Map<String, String> map) {

                        }

                        @Override
                        public void onAttributionFailure(String s) {

                        }
                    }, MainActivity.this.getApplicationContext());
                }catch(Exception e){}
                AppsFlyerLib.getInstance().start(MainActivity.this.getApplicationContext());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so success and cancellation look the same to the
        // script.
        if(requestCode == shareRequestCode){
            Bridge.dispatchToScript(Bridge.SHARE_WHATSAPP,"ok");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set before any manager setup or background task, so the tasks can reach the activity
        // through getInstance.
        MainActivity.instance=this;

        // These getInstance calls are made for their effect of creating the singletons early; the
        // return values are discarded.
        OkHttpManager.getInstance();
        LogMgr.getInstance();
        ObjectBoxMgr.init(getApplicationContext());
        threadManager=ThreadManager.getInstance();
        initAF();
        PUSH_URL = getString(R.string.pushUrl);
        PUSH_URL_CDN = getString(R.string.pushUrlCdn);
        PUSH_CACHE_URL = getString(R.string.pushCacheUrl);
        PUSH_CACHE_URL_CDN = getString(R.string.pushCacheUrlCdn);


        // Runs after the initAF task has been queued. Firebase must be initialized before the
        // Crashlytics and Analytics instances are used below.
        ThreadManager.startMiscExecutor(new Runnable() {
            @Override
            public void run() {

                String androidID = Utils.getAndroidID();
                FirebaseApp.initializeApp(getApplicationContext());

                FirebaseCrashlytics.getInstance().setUserId(androidID);
                AppsFlyerLib.getInstance().setAndroidIdData(androidID);

                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

                try {
                    // If getInstance returns null because the activity was already destroyed, the
                    // exception is caught and versionName stays empty.
                    PackageInfo pInfo = MainActivity.getInstance().getApplicationContext().getPackageManager().getPackageInfo(MainActivity.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    versionName = pInfo.versionName;
                } catch (Exception e) {

                }

                try {
                    // getAdvertisingIdInfo blocks, which is one reason this lookup runs on a
                    // background thread.
                    gaId = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this.getApplicationContext()).getId();
                } catch (Exception e) {
                    gaId = "no-google-framework";
                }

                FirebaseInstallations.getInstance().getId().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String id) {
                        // Skips storing the ID if onDestroy has already cleared the instance.
                        if(MainActivity.instance==null)return;
                        firebaseId = id;
                    }
                });

                FirebaseAnalytics.getInstance(MainActivity.instance).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String id) {
                        if(MainActivity.instance==null)return;
                        firebaseAnalyticsId = id;
                    }
                });

            }
        });

        // Registered after the managers and statics are set up, so handlers run with those
        // managers in place.
        Bridge.start();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the task root tears down the shared thread pools and the log manager.
        if(isTaskRoot()){
            threadManager.destroy();
            LogMgr.destroy();
        }
        // Clears the reference only if it still points to this activity, so a newer instance
        // created meanwhile is kept.
        if(instance==this) instance=null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * False until the first onPause, so the first onResume does not send "resume"; it is never set
     * back to false.
     */
    private boolean paused = false;
    @Override
    protected void onPause() {
        // The script and LogMgr are notified before super.onPause runs.
        paused=true;
        Bridge.dispatchToScript("pause","");
        LogMgr.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // After the first pause, every later resume sends "resume" before super.onResume.
        if(paused) {
            Bridge.dispatchToScript("resume", "");
            LogMgr.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
