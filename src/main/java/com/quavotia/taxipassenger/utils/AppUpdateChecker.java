/*
 * Asks the server for the latest app version and decides whether to prompt an update over the
 * current screen. The response arrives on the main thread through RxUtils.applyIoSchedulers, then
 * passes a chain of early exits: no data, no open Activity, server version not newer than the
 * installed one, or a type-3 update still inside its reminder interval. If the prompt goes ahead
 * while the splash screen is showing, the splash is first replaced by the main or login screen.
 * After a one-second timer, PassengerApp.applyUpdate receives the update data. A failed request
 * reaches the empty onError and ends silently, even when showToast is set.
 */
package com.quavotia.taxipassenger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity;
import com.quavotia.taxipassenger.ui.activity.main.MainActivity;
import com.quadedex.respository.model.AppUpdateInfoBean;
import com.quadedex.respository.model.base.ApiResponse;

import java.util.HashMap;

import api.Api;
import app.PassengerApp;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import app.prefs.ConfigPrefs;
import session.UserSession;
import manager.ActivityStack;
import app.ui.TimeUtils;
import helper.AppVersionHelper;

public class AppUpdateChecker {

    /**
     * Used only for the "already latest" toast; it may be null, in which case that toast is
     * skipped.
     */
    public Context context;

    public AppUpdateChecker(Context context) {
        this.context = context;
    }

    public void checkUpdate(boolean showToast, boolean isForced) {
        Log.e("jsc","-questUpdate:");
        HashMap<String, Object> param = new HashMap<>();
        RxUtils.applyIoSchedulers(Api.getInstance().getUpdate(param)).subscribe(new Observer<ApiResponse<AppUpdateInfoBean>>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ApiResponse<AppUpdateInfoBean> response) {
                if(response == null){
                    return;
                }
                AppUpdateInfoBean info = response.getData();
                Log.e("jsc","-handleData:"+new Gson().toJson(info));

                if (info == null) {
                    return;
                }
                long latestVer = info.getVersionCode();
                // With no screen open there is nothing to prompt over.
                if (ActivityStack.INSTANCE.currentActivity() == null) {
                    return;
                }

                // The installed version code is read through the current Activity. For example,
                // with server 12 and installed 12 the check stops here, because only a strictly
                // newer server version continues.
                if (latestVer <= AppVersionHelper.INSTANCE.getVersionCode(ActivityStack.INSTANCE.currentActivity())) {
                    Log.e("jsc","-版本号小了！！！！！！");
                    if (showToast && context!=null) {
                        Toast.makeText(context,"当前版本是最新的", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Only type 3 is throttled. Every other type goes on to prompt on each check that
                // finds a newer version.
                if (info.getType()==3) {
                    int interval = info.getIntervalHour();
                    if (interval <= 0) {
                        interval = 24; // 默认为24小时
                    }
                    // The update must be more than the interval in hours old, or isForced must be
                    // set. For example, with intervalHour 0 the interval becomes 24: 25 hours
                    // since the stored time shows the prompt, while 10 hours returns unless
                    // forced.
                    if (TimeUtils.INSTANCE.hoursSince(ConfigPrefs.Companion.create().getUpdateTime()) > interval ||
                            isForced) {

                        // The prompt time is stored before showing, so the next non-forced check
                        // waits a full interval again.
                        ConfigPrefs.Companion.create().setUpdateTime(TimeUtils.INSTANCE.getCurrentDateTime());

                        Log.e("jsc","弹出:");
                    }else{
                        Log.e("jsc","不弹出:");
                        return;
                    }
                }

                // 获取当前Activity
                Activity activity = ActivityStack.INSTANCE.currentActivity();
                // 启动页时先跳转到主页或登录页
                if ("SplashActivity".equals(activity.getClass().getSimpleName())) {
                    Intent intent;
                    if (UserSession.Companion.isLoggedIn()) {
                        intent = new Intent(activity, MainActivity.class);
                    } else {
                        intent = new Intent(activity, LoginActivity.class);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }

                // 延迟发起更新弹窗
                Observable.timer(1, java.util.concurrent.TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                PassengerApp.instance.applyUpdate(response.getData());
                            }
                        });
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
