/*
 * Hosts the Cocos2d-x game, whose native library loads with the class, and connects it to Android
 * services. onCreate sets up crash logging, push, sharing, analytics, two video ad SDKs and a
 * hidden native-ad overlay. Public static entry points forward to instance methods through the
 * single _mine instance set in onCreate; until then they do nothing, and isMovieAdReady returns
 * false. Dialogs, sharing and ad views run on the UI thread, and results go back through the
 * static native methods at the end, with share results posted via runOnGLThread. Scheduled
 * notification request codes and per-network video ad counts are kept in SharedPreferences.
 */
package jp.co.dalrenex.darkmoney;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amoad.AMoAdLogger;
import com.amoad.AMoAdNativeViewManager;
import com.arellomobile.android.push.PushManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import io.fabric.sdk.android.Fabric;

import it.partytrack.sdk.Track;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import jp.lorvavo.nagisa.cocos2dx.utils.sns.PostCallback;
import jp.lorvavo.nagisa.cocos2dx.utils.sns.SelectServiceTypeCallback;
import jp.lorvavo.nagisa.cocos2dx.utils.sns.ShareCallback;
import jp.lorvavo.nagisa.cocos2dx.utils.sns.ShareLine;
import jp.lorvavo.nagisa.cocos2dx.utils.sns.ShareSnsBase;
import jp.lorvavo.nagisa.cocos2dx.utils.sns.ShareTwitter;
import jp.lorvavo.nagisa.cocos2dx.utils.sns.ShareUtils;
import jp.lorvavo.nagisa.utils.ActivityUtils;
import jp.lorvavo.nagisa.utils.Cocos2dxApplication;
import jp.lorvavo.nagisa.utils.PushWooshReceiver;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Implements IUnityAdsListener because onCreate passes this activity to UnityAds.init as the
 * listener, so the Unity Ads video callbacks below arrive here.
 */
public class AppActivity extends Cocos2dxActivity implements IUnityAdsListener {
    public static final String TAG = "AppActivity";
    
    static {
        // Loads the native game library when the class is first loaded, which must happen before
        // any of the native methods declared at the end can be called.
        System.loadLibrary("cocos2dcpp");
    }
    private PushWooshReceiver _pushWooshReceiver;
    private ShareTwitter _twitter;
    /**
     * Holds the LINE share in progress. postWithDialog replaces it for each LINE share,
     * onActivityResult forwards to it, and onResume clears it after forwarding.
     */
    private ShareLine _line = null;
    /**
     * The instance that every static entry point forwards to. It is assigned in onCreate and not
     * reset anywhere in this class.
     */
    private static AppActivity _mine = null;
    
    /**
     * The single zone id string below is used by configure, statusForZone and AdColonyV4VCAd, so
     * all AdColony calls refer to one zone.
     */
    private static final String adColonyAppId = "YOUR_ADCOLONY_APP_ID";
    private static final String adColonyZoneIds = "YOUR_ADCOLONY_ZONE_ID";
    
    /**
     * Used for prepareAd and for every createView call, both in onCreate and in showHeaderAdImpl.
     */
    private final String AMOAD_SID = "YOUR_AMOAD_SID";
    private final String AMOAD_TAG_LEFT = "AMoAdNativeViewMainImage";
    private final String AMOAD_TAG_RIGHT = "AMoAdNativeViewMainImage";
    /**
     * A full-window overlay added above the game view in onCreate; showHeaderAdImpl empties and
     * refills it.
     */
    FrameLayout _adLayout;
    /**
     * The ad view created most recently; showHeaderAdImpl overwrites it with each view it adds.
     */
    private View _iconView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on the static entry points reach this instance; before this line they drop
        // their calls.
        _mine = this;
        
        //スリープ防止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Crashlytics has to be started here before SendCrashlyticsLogImpl sets any keys on it.
        Fabric.with(this, new Crashlytics());

        //pushwoosh登録
        _pushWooshReceiver = new PushWooshReceiver(this,
                                                   getString(R.string.push_woosh_app_id),
                                                   getString(R.string.push_woosh_sender_id));
        // The receiver gets the saved state here and is also passed onResume, onPause and
        // onNewIntent below.
        _pushWooshReceiver.onCreate(savedInstanceState);
        
        //twitter用
        _twitter = new ShareTwitter(this);
        // _twitter lasts as long as the activity and is reused for every Twitter share, unlike
        // _line, which is made fresh for each LINE share.
        _twitter.setCallbackUrl(getString(R.string.twitter_callback_url));
        
        _line = null;
        
        //TOpartyトラッキング
        Track.start(this, 0, "YOUR_PARTYTRACK_APP_KEY");
        
        //ユニティ広告初期化
        UnityAds.init(this, "YOUR_UNITY_ADS_GAME_ID", this);
        // Debug and test mode are both off, so these calls request live ads rather than test ads.
        UnityAds.setDebugMode(false);
        UnityAds.setTestMode(false);
        
        //AdColony
        AdColony.configure(this, "version:1.0,store:google", adColonyAppId, adColonyZoneIds);
        
        // Maps the AdColony reward onto the same MovieAdFinishJni callback Unity Ads uses: true
        // only when reward.success() is true.
        AdColonyV4VCListener listener = new AdColonyV4VCListener() {
            @Override
            public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
                if (reward.success()) MovieAdFinishJni(true); else MovieAdFinishJni(false);
            }
        };
        
        AdColony.addV4VCListener(listener);
        
        //アドネイティブバナー (デバッグログ停止)
        AMoAdLogger.getInstance().setEnabled(false);

        //アドネイティブバナー 準備
        AMoAdNativeViewManager.getInstance(this).prepareAd(AMOAD_SID, true, true);
        
        //アドネイティブバナー 配置
        _adLayout = new FrameLayout(this);
        // A hidden placeholder ad view, so the overlay has content before the first showHeaderAd
        // call; showHeaderAdImpl removes it on its first run.
        _iconView = AMoAdNativeViewManager.getInstance(this).createView(AMOAD_SID, AMOAD_TAG_LEFT, R.layout.amoad);
        _iconView.setVisibility(View.GONE); // 非表示に            
        _adLayout.addView(_iconView);
        // Added on top of the Cocos2d-x content view and stretched to fill the window.
        addContentView(_adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,  FrameLayout.LayoutParams.FILL_PARENT));  
    }
    
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Android delivers onActivityResult before onResume. A LINE share therefore gets its
        // result first; onResume then reports one that came back without RESULT_OK, and drops it.
        if(_line != null) {
            _line.onResume();
            _line = null;
        }
        // _twitter is set in onCreate and never cleared here, so it is resumed without a null
        // check.
        _twitter.onResume();
        _pushWooshReceiver.onResume();
        // Paired with AdColony.pause in onPause.
        AdColony.resume( this );
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Points Unity Ads at this activity each time it starts, so ads are shown over the current
        // instance.
        UnityAds.changeActivity(this);
        Log.d(TAG, "onStart");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        _pushWooshReceiver.onPause();
        Log.d(TAG, "onPause");
        AdColony.pause();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
        if(_mine == null)
        {
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the push receiver, which gets the other lifecycle calls as
        // well.
        this._pushWooshReceiver.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a pending LINE share receives activity results; a Twitter share has none forwarded
        // from here.
        if(_line!=null) {
            _line.onActivityResult(requestCode, resultCode, data);
        }
        Log.d(TAG, "onActivityResult");
    }
    //====================================================================================
    //	アナリティクスの送信
    //====================================================================================
    public static void sendAnalyticsEvent(final String category, final String action, final String label, final int value)
    {
        if( _mine != null) {
            // The int value widens to the long that sendAnalyticsEventImpl and the event builder
            // take.
            _mine.sendAnalyticsEventImpl(category, action, label, value);
        }
    }      

    public void sendAnalyticsEventImpl(final String category, final String action, final String label, final long value)
    {
        // The cast needs the Application to be a Cocos2dxApplication; anything else throws
        // ClassCastException.
        Cocos2dxApplication application = (Cocos2dxApplication) getApplication();
        Tracker t = application.getTracker(Cocos2dxApplication.TrackerName.APP_TRACKER);
        // Sends one event hit with category, action, label and value on the application's
        // APP_TRACKER.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }
    
    //====================================================================================
    //	共有
    //====================================================================================
    public static void postWithDialog(int serviceType, String message, String link, String image)
    {
        if( _mine != null) {
            // Twitter reuses the activity's _twitter. LINE gets a new ShareLine each time, stored
            // in _line so that onActivityResult and onResume can reach it. Any other service type
            // is ignored.
            switch(serviceType) {
            case ShareUtils.ServiceType_Twitter:
                _mine.postWithDialogImpl(_mine._twitter, serviceType, message, link, image);
                break;
            case ShareUtils.ServiceType_Line:
                if(_mine._line != null) {
                    _mine._line = null;
                }
                _mine._line = new ShareLine(_mine);
                _mine.postWithDialogImpl(_mine._line, serviceType, message, link, image);
                break;
            default:
                break;
            }
        }
    }
    
    public static void showSelectServiceTypeDialog(String title, int flag )
    {
        if( _mine != null) {
            _mine.showSelectServiceTypeDialogImpl(title, flag);
        }
    }
    

    public void postWithDialogImpl(final ShareSnsBase snsService, final int serviceType, final String message, final String link, final String image) {
        // On the UI thread it registers the post-result callback first, then either authorizes and
        // opens the post dialog on success, or opens the dialog at once when already authorized.
        runOnUiThread(new Runnable() {
            public void run() {
                
                // SNS投稿結果コールバック
                snsService.setPostCallback(new ShareCallback() {
                    @Override
                    public void succeed() {
                        // A LINE success shows no toast, only the native callback; failures show a
                        // toast for every service.
                        if (snsService.getServiceType() != ShareUtils.ServiceType_Line) {
                            ActivityUtils.showToast(AppActivity.this, ShareUtils.getServiceName(snsService.getServiceType()) + "へ投稿しました");
                        }
                        // Native results are posted to the GL thread, where the Cocos2d-x game
                        // code runs.
                        AppActivity.this.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                returnSuccessPostJni(snsService.getServiceType());
                            }
                    });
                }

                @Override
                public void failed() {
                    ActivityUtils.showToast(AppActivity.this, ShareUtils.getServiceName(snsService.getServiceType()) + "へ投稿できませんでした");
                    AppActivity.this.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            returnFailPostJni(snsService.getServiceType());
                        }
                });
            }
        });
                
                // SNS認証結果コールバック
                if(snsService.isAuthorize() == false) {
                    snsService.setAuthorizeCallback(new ShareCallback() {
                        @Override
                        public void succeed() {
                            showPostDialog(snsService, message, link, image);
                        }
                
                        @Override
                        public void failed() {
                            AppActivity.this.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    returnFailPostJni(snsService.getServiceType());
                                }
                        });
                    }
                });
                // Called after the callback is set, so a result delivered at once still finds it.
                snsService.authorize();
                } else {
                    showPostDialog(snsService, message, link, image);
                }
            }
        });
    }

    
    private void showPostDialog(final ShareSnsBase snsService, final String message, final String link, final String image) {
        String title =ShareUtils.getServiceName(snsService.getServiceType()) + "へ共有する";
        // The user can edit the message, and post receives the edited text, while link and image
        // come from the original call. Cancel reports returnCancelPostJni on the GL thread.
        ShareUtils.showPostDialog(this, title, message, new PostCallback() {
            @Override
            public void post(String message) {
                snsService.setPostMessage(message);
                snsService.setPostLink(link);
                snsService.setPostImage(image);
                // Message, link and image are all set on the service before post() sends them.
                snsService.post();
            }
            @Override
            public void cancel() {
                AppActivity.this.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        returnCancelPostJni(snsService.getServiceType());
                    }
                });
            }
        });
    }
    
    public void showSelectServiceTypeDialogImpl(final String title, final int flag) {
        runOnUiThread(new Runnable() {
            public void run() {
                ShareUtils.showSelectServiceTypeDialog(AppActivity.this, title, flag, new SelectServiceTypeCallback() {
                    @Override
                    public void select(int serviceType) {
                        // Reported straight from the dialog callback on the UI thread, not through
                        // runOnGLThread as the share results are.
                        returnSelectServiceTypeJni(serviceType);
                    }
                });
            }
        });
    }
    
    
    //====================================================================================
    //	アプリレビュー
    //====================================================================================
    public static void showMarketReview(final String url)
    {
        if( _mine != null) {
            _mine.showMarketReviewImpl(url);
        }
    }
    
    public void showMarketReviewImpl(final String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Opens any URL string with ACTION_VIEW. Request code 0 routes the return through
                // onActivityResult, which forwards it only when _line is set.
                AppActivity.this.startActivityForResult(intent, 0);
            }
        });
    }
    
    //====================================================================================
    //	ダイアログ
    //====================================================================================
    public static void showAlertDialog(final String title, final String message)
    {
        if( _mine != null) {
            _mine.showAlertDialogImpl(title, message);
        }
    }
    
    public void showAlertDialogImpl(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                // _mine is this same activity here, since the call only gets this far after _mine
                // has been set.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppActivity._mine);
                
                // 設定
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(message);
                // OK has an empty listener and the dialog can also be cancelled; native code gets
                // no result either way.
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
                alertDialogBuilder.setCancelable(true);
                // ダイアログの作成
                AlertDialog alertDialog = alertDialogBuilder.create();
                // 表示
                alertDialog.show();
            }
        });
    }
    
    public static void showAlertDialogOkCancel(final String title, final String message)
    {
        if( _mine != null) {
            _mine.showAlertDialogOkCancelImpl(title, message);
        }
    }
    
    public void showAlertDialogOkCancelImpl(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppActivity._mine);
                alertDialog.setIcon(R.drawable.icon );
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                // The dialog can't be dismissed without a button, so native code always gets
                // returnAlertJni: 1 for yes, 0 for no, called on the UI thread.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Log.d(TAG,"AlertButtonYes");
                        returnAlertJni(1);
                    }
                } );
                alertDialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        returnAlertJni(0);
                    }
                } );
                alertDialog.show();
            }
        });
    }
    //======================================================
    //　終了確認ダイアログ
    //======================================================
    public static void CheckFinishApplication(final String title, final String message)
    {
        if( _mine != null) {
            _mine.CheckFinishApplicationImpl(title, message);
        }
    }
    
    void CheckFinishApplicationImpl(final String title, final String message)
    {
        if( _mine != null) {
            runOnUiThread(new Runnable() {
    
                public void run()
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppActivity._mine);
                    alertDialog.setIcon(R.drawable.icon );
                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Log.d(TAG,"AlertButtonYes");
                            // Native code is notified before finish() ends the activity.
                            returnCheckFinishJni();
                            finish();
                        }
                    } );
                    // Choosing no only closes the dialog and sends nothing to native code; the
                    // dialog is cancelable by default, with the same result.
                    alertDialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
    
                        }
                    } );
                    alertDialog.show();
                }
            });
        }
    }

    //====================================================================================
    //	アラーム通知
    //====================================================================================
    public static void CreateNotification(final String message, int year, int month, int day, int hours, int minutes, int second)
    {
        if( _mine != null) {
            _mine.CreateNotificationImpl(message, year, month, day,  hours,  minutes,  second);
        }
    }
    
    public void CreateNotificationImpl(final String message, int year, int month, int day, int hours, int minutes, int second)
    {        
        Calendar calNow;
        calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());
        calNow.set(Calendar.MILLISECOND, 0);

        Calendar calSet = Calendar.getInstance();
        // The caller's month is 1-based and Calendar's is 0-based. For example, month 12 becomes
        // Calendar.DECEMBER (11). Milliseconds are zeroed here and in calNow, so the same time
        // always gives the same request code.
        calSet.set(year, month-1, day, hours, minutes, second);
        calSet.set(Calendar.MILLISECOND, 0);
        
        // Times already past are dropped without notice. A time equal to now (to the second) is
        // still scheduled.
        if(calSet.compareTo(calNow) >= 0) {
            Intent intent = new Intent(this, NotifierReceiver.class);
            intent.putExtra("Message", message);
            // The request code is the trigger time in milliseconds cast to int (low 32 bits), and is
            // kept in preferences for CancelNotificationImpl. Different times get separate alarms.
            // Scheduling the same time again replaces the message, because of FLAG_UPDATE_CURRENT.
            int requestCode = (int)calSet.getTimeInMillis();
            PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            SharedPreferences pref = getSharedPreferences("AndroidNative_Notification", MODE_PRIVATE);
            // Copies the stored set before adding, because the set returned by getStringSet must
            // not be modified in place.
            Set<String> requestCodes = new HashSet<String>(pref.getStringSet("RequestCodes", new HashSet<String>()));
            requestCodes.add(String.valueOf(requestCode));
            // commit writes synchronously, so the request code is stored before the alarm is set.
            pref.edit().putStringSet("RequestCodes", requestCodes).commit();
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP fires at wall-clock time and can wake the device; NotifierReceiver
            // receives the intent with its Message extra.
            am.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), sender);
        }
    }
    
    public static void CancelNotification()
    {
        if( _mine != null) {
            _mine.CancelNotificationImpl();
        }
    }
    
    public void CancelNotificationImpl()
    {        
        // PendingIntent matching ignores extras, so an intent for the same receiver, without the
        // message, finds each alarm scheduled earlier.
        Intent intent = new Intent(this, NotifierReceiver.class);
        // Cancels each alarm that CreateNotificationImpl scheduled, by its request code.
        SharedPreferences pref = getSharedPreferences("AndroidNative_Notification", MODE_PRIVATE);
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        for(String requestCode : pref.getStringSet("RequestCodes", new HashSet<String>())) {
            // Integer.parseInt reverses the String.valueOf used when saving, negative codes from
            // the int cast included.
            PendingIntent sender = PendingIntent.getBroadcast(this, Integer.parseInt(requestCode), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(sender);
        }
        // The code list is cleared after cancelling, so a second call cancels nothing until new
        // alarms are scheduled.
        pref.edit().remove("RequestCodes").commit();
    }
    
    //====================================================================================
    //	クラッシュログ(Crashlytics)
    //====================================================================================
    public static void SendCrashlyticsLog(final String message)
    {
        if( _mine != null) {
            _mine.SendCrashlyticsLogImpl(message);
        }
    }
    
    public void SendCrashlyticsLogImpl(final String message)
    {        
        // Sets one custom key, so each call replaces the previous message rather than adding to
        // it.
        Crashlytics.setString("BuricatAndroid",  message);
    }

    //ユニティ動画広告関連
    @Override
    public void onHide() {
    }
    @Override
    public void onShow() {
    }
    @Override
    public void onVideoStarted() {
    }
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // Skipped videos report false and finished ones true; rewardItemKey is not used.
        if(skipped)
        {
            MovieAdFinishJni(false);
        }
        else
        {
            MovieAdFinishJni(true);
        }
    }
    @Override
    public void onFetchCompleted() {
    }
    @Override
    public void onFetchFailed() {
    }
    
    //動画広告の回数カウント用
    //idx:0 = Unity広告,1 = AdColony
    public int getMovieAdShowed(int idx)
    {
        // Counts are stored in their own preference file; an idx other than 0 or 1 returns 0.
        SharedPreferences pref = getSharedPreferences("AndroidNative_NotificationMessage", MODE_PRIVATE);
        int ret = 0;
        if(idx == 0)
        {
           ret =  pref.getInt("UnityAdsShowed", 0);
        }
        else if(idx == 1)
        {
            ret = pref.getInt("AdColonyShowed", 0);
        }
        
        return ret;
    }
    
    //動画広告の回数カウント用
    //idx:0 = Unity広告,1 = AdColony
    public void countUpMovieAdShowed(int idx)
    {
        SharedPreferences pref = getSharedPreferences("AndroidNative_NotificationMessage", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Reads the current count and writes it plus one; apply saves in the background. Any idx
        // other than 0 or 1 writes nothing.
        int now = getMovieAdShowed(idx);
        
        //カウントアップして保存
        if(idx == 0)
        {
            editor.putInt("UnityAdsShowed", now + 1);
        }
        else if(idx == 1)
        {
            editor.putInt("AdColonyShowed", now + 1);
        }
        editor.apply();
    }

    public static boolean isMovieAdReady()
    {
        // Returns false when there is no instance yet.
        return _mine == null ? false : _mine.isMovieAdReadyImpl();
    }

    public boolean isMovieAdReadyImpl()
    {
        String statusMovieAd = AdColony.statusForZone( adColonyZoneIds );

        // Ready when either network has an ad: Unity Ads can show, or the AdColony zone status
        // equals "active".
        boolean ready = UnityAds.canShow() || "active".equals(statusMovieAd);

        return ready;
    }

    public static void ShowMovieAd()
    {
        if( _mine != null) {
            _mine.ShowMovieAdImpl();
        }
    }
    
    public void ShowMovieAdImpl()
    {
        String statusMovieAd = AdColony.statusForZone( adColonyZoneIds );
        boolean readyUnityAds = UnityAds.canShow();
        boolean readyAdColony = "active".equals(statusMovieAd);
        
        // With both networks ready, the one shown fewer times wins, and ties go to Unity Ads. For
        // example, counts 3 and 3 show Unity Ads, while counts 4 and 3 show AdColony.
        if(readyUnityAds && readyAdColony)
        {
            //表示回数の少ない方を表示
            if(getMovieAdShowed(0) <= getMovieAdShowed(1))
            {
                //ユニティ広告表示
                UnityAds.show();
                // The count rises when the ad is requested, whether or not the video is then
                // watched to the end.
                countUpMovieAdShowed(0);
                
            }
            else
            {
                //アドカラー表示
                AdColonyV4VCAd ad = new AdColonyV4VCAd(adColonyZoneIds);
                ad.show();
                countUpMovieAdShowed(1);
            }
        }
        else if(readyUnityAds)
        {
            //ユニティ広告表示
            UnityAds.show();
            countUpMovieAdShowed(0);
        }
        else if(readyAdColony)
        {
            //アドカラー表示
            AdColonyV4VCAd ad = new AdColonyV4VCAd(adColonyZoneIds);
            ad.show();
            countUpMovieAdShowed(1);
        }
        else
        {
            // With no ad ready, native code gets a not-completed result right away, since no ad
            // callback will follow.
            MovieAdFinishJni(false);
        }
    }
    
    public static void setPushRecieverEnable(boolean enable)
    {
        if( _mine != null) {
            _mine.setPushRecieverEnableImpl(enable);
        }
    }
    //プッシュ通知関連
    public void setPushRecieverEnableImpl(boolean enable)
    {
        SharedPreferences pref = getSharedPreferences("AndroidNative_PushEnable", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit(); 
        //出力設定が前回のと違うなら、動作を変える
        boolean flag = pref.getBoolean( "PushEnable", true);
        if( flag != enable ){
            if( enable == false ){
                //pushwoosh
                _pushWooshReceiver.unregisterReceivers();
                //google play
                PushManager pushManager = PushManager.getInstance(this);
                pushManager.unregisterForPushNotifications();
                
                editor.putBoolean( "PushEnable", false );
                
                Log.d("Android_Native", "Pushwoosh unregister");
            } else {
                //pushwoosh
                _pushWooshReceiver.registerReceivers();
                //google play
                PushManager pushManager = PushManager.getInstance(this);
                // A startup exception is printed and registration still goes ahead.
                try {
                    pushManager.onStartup(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pushManager.registerForPushNotifications();
                
                editor.putBoolean( "PushEnable", true );
                
                Log.d("Android_Native", "Pushwoosh register");
            }
            
            // Saved only when the setting changed, along with the register or unregister work
            // above.
            editor.commit();
        }
    }

    //====================================================================================
    //	広告表示
    //====================================================================================
    public static void showHeaderAd(final boolean visible, final int idx)
    {
        if (_mine != null) {
            _mine.showHeaderAdImpl(visible, idx);
        }
    }

    public void showHeaderAdImpl(final boolean visible, final int idx) {
        
        runOnUiThread(new Runnable() {
            public void run() {
                // Each call clears the overlay first, so visible false just removes every ad view.
                _adLayout.removeAllViews();
                if( visible ) {
                    
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    _mine.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
             
                    final float perTopMargin,perLeftMargin,perRightMargin;
                    float deviceX = displayMetrics.widthPixels;
                    float deviceY = displayMetrics.heightPixels;
                    // Margins are fractions of the screen size in pixels. On a 1080x1920 screen
                    // the top margin is 1920 × 0.13 = 249.6, cast to 249, and the horizontal
                    // margin is 1080 × 0.50 = 540.
                    perTopMargin = 0.13f;
                    perRightMargin = 0.50f;
                    perLeftMargin = 0.50f;


                    float topMargin = deviceY * perTopMargin;
                    float rightMargin = deviceX * perRightMargin;

                    // idx 1 adds two views, one from each layout. Any other idx adds one view from
                    // R.layout.amoad, with its left margin at 65% of the width, e.g. 1080 × 0.65 =
                    // 702.
                    if( idx == 1 ) {
                        float leftMargin = deviceX * perLeftMargin;
                        _iconView = AMoAdNativeViewManager.getInstance(_mine).createView(AMOAD_SID, AMOAD_TAG_LEFT, R.layout.amoad);
                        ImageView icon1 = (ImageView) _iconView.findViewById(R.id.MainRightImage);
                        // The cast requires the image's layout params to be margin params, which
                        // depends on the image's parent in the layout file.
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) icon1.getLayoutParams();
                        mlp.topMargin = (int)topMargin;
                        mlp.leftMargin = (int)rightMargin;
                        icon1.setLayoutParams(mlp);
                        // _iconView is reassigned for each view added, so after idx 1 it refers to
                        // the second view.
                        _adLayout.addView(_iconView);

                        _iconView = AMoAdNativeViewManager.getInstance(_mine).createView(AMOAD_SID, AMOAD_TAG_LEFT, R.layout.amoad_left);
                        ImageView icon2 = (ImageView) _iconView.findViewById(R.id.MainLeftImage);
                        ViewGroup.MarginLayoutParams lmlp = (ViewGroup.MarginLayoutParams) icon2.getLayoutParams();
                        lmlp.topMargin = (int)topMargin;
                        lmlp.rightMargin = (int)leftMargin;
                        icon2.setLayoutParams(lmlp);
                        _adLayout.addView(_iconView);
                    } else {
                        rightMargin = deviceX * 0.65f;

                        _iconView = AMoAdNativeViewManager.getInstance(_mine).createView(AMOAD_SID, AMOAD_TAG_LEFT, R.layout.amoad);
                        ImageView icon1 = (ImageView) _iconView.findViewById(R.id.MainRightImage);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) icon1.getLayoutParams();
                        mlp.topMargin = (int)topMargin;
                        mlp.leftMargin = (int)rightMargin;
                        icon1.setLayoutParams(mlp);
                        _adLayout.addView(_iconView);
                    }

                }
                
            }
        });
    }

    //====================================================================================
    //	Javaからの戻り変数
    //====================================================================================
    public static native void returnAlertJni(int alertType);
    /**
     * These are implemented in the native library loaded by the static block; calling one before
     * it loads throws UnsatisfiedLinkError.
     */
    public static native void returnCheckFinishJni();
    
    /**
     * Share results carry the service type, so native code can tell which service answered.
     */
    public static native void returnSelectServiceTypeJni(int selectServiceType);
    public static native void returnSuccessPostJni(int serviceType);
    public static native void returnCancelPostJni(int serviceType);
    public static native void returnFailPostJni(int serviceType);

    /**
     * completed is true only for an unskipped Unity Ads video or a successful AdColony reward, and
     * false when no ad was ready.
     */
    public static native void MovieAdFinishJni(boolean completed);
    
}
