/*
 * Empty subclass of JCommonService, so every behaviour comes from the JPush base class.
 */
package com.selvevik.welririx.push;

import cn.jpush.android.service.JCommonService;

public class CustomJpushService extends JCommonService {
}
