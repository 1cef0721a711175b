package com.bravalio.caifutong.App;

import android.app.Activity;
import android.app.Application;

import com.bravalio.caifutong.util.ToastUtil;
import com.goods.dao.DaoMaster;
import com.goods.dao.DaoSession;
import com.yanzhenjie.nohttp.NoHttp;

import org.greenrobot.greendao.database.Database;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: starts NoHttp, gives ToastUtil its context, opens the local cart database
 * (greenDAO) and keeps the screens so that exit() can close them all.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static DaoSession daoSession;
    private List<Activity> activityList = new LinkedList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NoHttp.initialize(this);
        ToastUtil.init(this);
        setupDatabase();
    }

    private void setupDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "goods-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every screen added so far (logout, or back twice on the main screen).
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
