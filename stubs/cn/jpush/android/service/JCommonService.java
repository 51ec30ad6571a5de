package cn.jpush.android.service;

// Stand-in for the JPush client's JCommonService (cn.jpush.android.service), which is not served here.
// Push is not rebuilt here: the service starts, binds to nothing and does no work.

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
