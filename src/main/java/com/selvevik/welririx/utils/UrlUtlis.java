/*
 * Maps each UrlType constant to the full request URL the app calls, through one static lookup with
 * no instances. getUrl starts from the shared domain field, appends a fixed path chosen by a
 * switch on the constant, and returns the joined string. Two constants instead get absolute WeChat
 * OAuth addresses that ignore domain. Because domain is read on every call, reassigning it
 * redirects all later backend URLs while the WeChat ones stay fixed. The nested enum supplies the
 * keys, and the order of its declarations has no effect on which path is chosen.
 */
package com.selvevik.welririx.utils;

public class UrlUtlis {
    /**
     * Public, static and non-final, so any code may reassign it at runtime; getUrl reads it afresh
     * on each call, so URLs built before a change keep the old host. Every backend path below
     * starts with a slash, so this value must not end with one, or the result gets a double slash
     * such as ...example//api/driver/login. If it were set to null, string concatenation would
     * give a URL beginning with the text null instead of throwing.
     */
    public static String domain = "https://api.driver.example";

    public static String getUrl(UrlType urlType) {
        // The starting value is also the result when no case matches, and every backend case
        // extends it rather than building a new host.
        String postUrl = domain;
        switch (urlType) {
            // Appends to the host, and like every other case it ends with break, so no case falls
            // through into the next one.
            case LOGINPASS:
                //密码登录
                postUrl = postUrl + "/api/driver/login";
                break;
            // Replaces postUrl outright instead of appending, so this URL ignores domain and stays
            // fixed when the host changes. The returned string carries no query string, so any
            // parameters are left to the caller.
            case GETWXACCESSTOKEN:
                //获取微信的accesstoken
                postUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
                break;
            // Also absolute; this case and GETWXACCESSTOKEN are the only two that do not start
            // from domain.
            case GETWXUSERINFO:
                //获取微信用户信息
                postUrl = "https://api.weixin.qq.com/sns/userinfo";
                break;
            case WELCOMEPIC:
                //获取欢迎页图片
                postUrl = postUrl + "/api/djStart/startInfo";
                break;
            case DJXIEYIINFO:
                //获取到协议详情的接口
                postUrl = postUrl + "/api/djXiyi/info";
                break;
            // Shares its path prefix with SENDMESSAGENOTICE, SENDMESSAGENOTICETIMER and
            // SENDMESSAGEPRIVILEGEDMEMBER, whose paths add a suffix directly after send-message
            // with no slash.
            case SENDMESSAGE:
                //发送短信验证码
                postUrl = postUrl + "/api/djUser/send-message";
                break;
            case QUESTIONLIST:
                //问题列表
                postUrl = postUrl + "/api/djProblem/typeList";
                break;
            case QUESTION:
                //问题详情
                postUrl = postUrl + "/api/djProblem/problemList";
                break;
            // The only backend path not under /api, giving domain + /common/upload2; a change
            // applied to every /api path should leave this one alone.
            case UPLOADFILE:
                //上传文件
                postUrl = postUrl + "/common/upload2";
                break;
            // CITYLEVEROONE and CITYLEVERTWO share the /api/hqsArea prefix and differ only in the
            // final segment, list versus selectById.
            case CITYLEVEROONE:
                //城市列表
                postUrl = postUrl + "/api/hqsArea/list";
                break;
            case CITYLEVERTWO:
                //城市列表
                postUrl = postUrl + "/api/hqsArea/selectById";
                break;
            case REGISTER:
                //注册
                postUrl = postUrl + "/api/driver/register";
                break;
            // Differs from DRIVERUPDATE only by the trailing 1 (/api/driver/edit1 against
            // /api/driver/edit), so using the wrong constant at a call site still yields a
            // valid-looking URL, but to the other endpoint.
            case DRIVEEDITCOMENT:
                //编辑司机信息
                postUrl = postUrl + "/api/driver/edit1";
                break;
            case DRIVERUPDATE:
                //编辑司机信息
                postUrl = postUrl + "/api/driver/edit";
                break;
            case USERINFO:
                //司机的个人信息
                postUrl = postUrl + "/api/driver/info";
                break;
            // Uses the /api/djOrderDriver prefix, while NEWORDERLIST maps to /api/djOrder/list, so
            // the two list URLs are not interchangeable.
            case ORDERLIST:
                //司机端订单列表
                postUrl = postUrl + "/api/djOrderDriver/list";
                break;
            // Returns /api/djOrder/info, and ORDERGUIJIDETALIS returns the same path with a 1
            // appended.
            case ORDERDETALIS:
                //司机端订单详情
                postUrl = postUrl + "/api/djOrder/info";
                break;
            case STUDYLIST:
                //伴学列表
                postUrl = postUrl + "/api/djLearn/learnList";
                break;
            // The month path liushuiyue begins with the full text of this day path liushui, so the
            // two URLs differ only in their ending.
            case LIUSHUIDAY:
                //司机流水日
                postUrl = postUrl + "/api/djnOrderLog/liushui";
                break;
            case LIUSHUIMONTH:
                //司机流水月
                postUrl = postUrl + "/api/djnOrderLog/liushuiyue";
                break;
            case DRIVERSIJIADD:
                //司机加价
                postUrl = postUrl + "/api/djOrder/sijiadd";
                break;
            // Produces exactly the same string as YUGUPRICENEW; the two paths are written
            // separately, so editing one does not update the other.
            case YUGUPRICE:
                //获取预估
                postUrl = postUrl + "/api/djOrder/yugufeiyong";
                break;
            // First of several cases under /api/djJiedan, along with ADDQUXIAOJIEDAN,
            // SIJILOCATION, DRIVERLOCALIST and DJJIEDANNEARBYDRIVERS; a change to that prefix has
            // to be made in each of them.
            case STARTJIEDAN:
                //开始接单
                postUrl = postUrl + "/api/djJiedan/add";
                break;
            case DRIVERJIEDAN:
                //接单
                postUrl = postUrl + "/api/djOrderDriver/jiedan";
                break;
            case CHANGEORDERSTATUS:
                //改变订单状态
                postUrl = postUrl + "/api/djOrder/editOrder";
                break;
            case DRIVERUPDAPASSWORD:
                //修改登录密码
                postUrl = postUrl + "/api/driver/editpassword";
                break;
            case DRIVERUPDATAPHONE:
                //修改手机号
                postUrl = postUrl + "/api/driver/editphone";
                break;
            case ORDERUPDATAENDADD:
                //编辑订单完成 填上公里数和路径
                postUrl = postUrl + "/api/djOrder/edit";
                break;
            case WAITETIME:
                //查询代价时间
                postUrl = postUrl + "/api/djDenghou/info";
                break;
            case CHANGEDISTANCE:
                //到达目的地查询里程
                postUrl = postUrl + "/api/djOrder/gaode";
                break;
            case PAYCZMONEY:
                //充值司机余额
                postUrl = postUrl + "/api/djChongzhi/appOrder";
                break;
            case MESSAGELIST:
                //获取消息列表
                postUrl = postUrl + "/api/djMsg/list";
                break;
            // Same URL as MESSAGEDETAILS; the switch gives both constants /api/djMsg/info
            // independently.
            case MESSAGEINFO:
                //获取消息详情
                postUrl = postUrl + "/api/djMsg/info";
                break;
            case MONEYLOGLIST:
                //获取余额列表
                postUrl = postUrl + "/api/djMoneyLog/list";
                break;
            case MESSAGEREAD:
                //消息标记已读
                postUrl = postUrl + "/api/djMsg/yidu";
                break;
            case MESSAGEDELETE:
                //删除消息
                postUrl = postUrl + "/api/djMsg/remove";
                break;
            case MESSAGEDETAILS:
                //获取消息详情
                postUrl = postUrl + "/api/djMsg/info";
                break;
            case ADDQUXIAOJIEDAN:
                //手动取消接单
                postUrl = postUrl + "/api/djJiedan/quxiao";
                break;
            case DAYINCOMEMONEY:
                //查询当日收入
                postUrl = postUrl + "/api/djOrderDriver/info";
                break;
            case WXLOGIN:
                //微信登录
                postUrl = postUrl + "/api/driver/weixinlogin";
                break;
            case ORDERPAI:
                //派单
                postUrl = postUrl + "/api/djOrderDriver/paidan";
                break;
            case PHONELOGIN:
                //手机号登录
                postUrl = postUrl + "/api/driver/phonelogin";
                break;
            case HOMESIJI:
                //首页司机信息
                postUrl = postUrl + "/api/driver/today";
                break;
            // DRIVERSTARTWORK and DRIVERSTOPWORK share /api/djnDriverClock and differ only in the
            // last segment.
            case DRIVERSTARTWORK:
                //上线上班
                postUrl = postUrl + "/api/djnDriverClock/shangxian";
                break;
            case DRIVERSTOPWORK:
                //下线下班
                postUrl = postUrl + "/api/djnDriverClock/xiaxian";
                break;
            case YUGUPRICENEW:
                //获取预估
                postUrl = postUrl + "/api/djOrder/yugufeiyong";
                break;
            case INVITEGUIZ:
                //获取邀请司机的规则
                postUrl = postUrl + "/api/djShare/inviteInfo";
                break;
            case SIJILOCATION:
                //更新司机位置
                postUrl = postUrl + "/api/djJiedan/sijiweizhi";
                break;
            case DRIVERLOCALIST:
                //获取司机的城市列表
                postUrl = postUrl + "/api/djJiedan/list";
                break;
            case FORGETPASSWORD:
                //忘记密码
                postUrl = postUrl + "/api/driver/passwordBack";
                break;
            case HOMEAD:
                //首页广告
                postUrl = postUrl + "/api/djnPromote/info";
                break;
            // Shares /api/djTixian with TOTALWITHDRAWMONEY, which ends in totalWithDraw instead of
            // add.
            case MONEYTIXIAN:
                //申请提现
                postUrl = postUrl + "/api/djTixian/add";
                break;
            case USERBACK:
                //意见反馈
                postUrl = postUrl + "/api/djnYijian/add";
                break;
            case ADDSHARE:
                //新建分享
                postUrl = postUrl + "/api/djShare/addShare";
                break;
            case BROWNUM:
                //浏览数
                postUrl = postUrl + "/api/djLearn/learnBrowseNum";
                break;
            // ADDCHARGING, QIBULIST, UPDATECHARGING and CHARGINGDETAILS all resolve under
            // /api/driver with Qibu in the path, so the constant names and the path segments do
            // not match word for word.
            case ADDCHARGING:
                //新增取补
                postUrl = postUrl + "/api/driver/addQibu";
                break;
            case QIBULIST:
                //取补列表
                postUrl = postUrl + "/api/driver/qibuList";
                break;
            case UPDATECHARGING:
                //修改取补
                postUrl = postUrl + "/api/driver/updateQibu";
                break;
            case CHARGINGDETAILS:
                //取补详情
                postUrl = postUrl + "/api/driver/detailQibu";
                break;
            // Start of the /api/djMember group, together with DJMEMBERTYPELIST, ADDCMEMBERRECORD,
            // DJMEMEBERRECORDLIST and DJMEMBERINFO.
            case DJMEMBERLIST:
                //会员套餐的列表
                postUrl = postUrl + "/api/djMember/djMemberList";
                break;
            case DJMEMBERTYPELIST:
                //会员类型
                postUrl = postUrl + "/api/djMember/djMemberTypeList";
                break;
            case ADDCMEMBERRECORD:
                //添加司机充值记录
                postUrl = postUrl + "/api/djMember/djAddMemberRecord";
                break;
            case DJMEMEBERRECORDLIST:
                //司机充值记录列表
                postUrl = postUrl + "/api/djMember/djMemberRecordList";
                break;
            case SENDMESSAGENOTICE:
                //发送通知短信
                postUrl = postUrl + "/api/djUser/send-messageNotice";
                break;
            case SENDMESSAGENOTICETIMER:
                //发送半小时后执行通知短信
                postUrl = postUrl + "/api/djUser/send-messageNoticeTimer";
                break;
            case SENDMESSAGEPRIVILEGEDMEMBER:
                //疑似会员短信通知
                postUrl = postUrl + "/api/djUser/send-messagePrivilegedMember";
                break;
            case SIGNOUT:
                //退出登录
                postUrl = postUrl + "/api/driver/signOut";
                break;
            case INVITE_RULE:
                //邀请赠送规则
                postUrl = postUrl + "/api/driver/promoteBonusRule";
                break;
            case PROMOTIONCODE:
                //分享二维码
                postUrl = postUrl + "/api/driver/promotionCode";
                break;
            case PROMOTEBONUSDETAIL:
                //奖励详情
                postUrl = postUrl + "/api/driver/promoteBonusDetail";
                break;
            case TOTALWITHDRAWMONEY:
                //总提现
                postUrl = postUrl + "/api/djTixian/totalWithDraw";
                break;
            case ORDERGUIJIDETALIS:
                //司机端订单详情
                postUrl = postUrl + "/api/djOrder/info1";
                break;
            case RECORDERRORLOG:
                //记录 高德 不能显示首页地图日志
                postUrl = postUrl + "/api/djOrder/recordErrorLog";
                break;
            case NEWORDERLIST:
                //新版本订单列表
                postUrl = postUrl + "/api/djOrder/list";
                break;
            // One of several cases under /api/djSendOrderDriver, with DJORDERDRIVERLISTBYDISTANCE,
            // ORDERDRIVERDRIVERPAIDANADD, DJSENDORDERDRIVERPOPASSIGN, DJSENDORDERDRIVERREFUSE and
            // DJSENDORDERDRIVERINFO.
            case LISTBYDISPATCHUSERID:
                //代驾人列表
                postUrl = postUrl + "/api/djSendOrderDriver/listByDispatchUserId";
                break;
            // The /api/billingTemplate cases add, listByDriverId, get, edit, delete and, further
            // down, select differ only in their final segment.
            case ADDBILLINGTEMPLATE:
                //添加模版
                postUrl = postUrl + "/api/billingTemplate/add";
                break;
            case BILLINGTEMPLATELISTBYDRIVERID:
                //根据司机查询模版
                postUrl = postUrl + "/api/billingTemplate/listByDriverId";
                break;
            case GETBILLINGTEMPLATE:
                //模版详情
                postUrl = postUrl + "/api/billingTemplate/get";
                break;
            case EDITBILLINGTEMPLATE:
                //编辑模版
                postUrl = postUrl + "/api/billingTemplate/edit";
                break;
            case DELETEBILLINGTEMPLATE:
                //删除模版
                postUrl = postUrl + "/api/billingTemplate/delete";
                break;
            case DJORDERDRIVERLISTBYDISTANCE:
                //获取附近的人
                postUrl = postUrl + "/api/djSendOrderDriver/sendOrderDriverList";
                break;
            case ORDERDRIVERDRIVERPAIDANADD:
                //派单
                postUrl = postUrl + "/api/djSendOrderDriver/driverPaiDanAdd";
                break;
            case BILLINGTEMPLATESELECT:
                //微信下单 选择模版
                postUrl = postUrl + "/api/billingTemplate/select";
                break;
            case DJORDERADDJOURNEYIMAGE:
                //订单图片上传接口
                postUrl = postUrl + "/api/djOrder/addJourneyImage";
                break;
            // ORDERPHOTOSADD and ORDERPHOTOSEND differ only in the final segment, add versus end,
            // under /api/orderPhotos.
            case ORDERPHOTOSADD:
                //发起上传路径
                postUrl = postUrl + "/api/orderPhotos/add";
                break;
            case ORDERPHOTOSEND:
                //结束上传路径
                postUrl = postUrl + "/api/orderPhotos/end";
                break;
            case DJJIEDANNEARBYDRIVERS:
                //获取附近司机
                postUrl = postUrl + "/api/djJiedan/nearbyDrivers";
                break;
            case DJSENDORDERDRIVERPOPASSIGN:
                //订单指派
                postUrl = postUrl + "/api/djSendOrderDriver/popAssign";
                break;
            case DJSENDORDERDRIVERREFUSE:
                //拒绝派单，以及派单有效期
                postUrl = postUrl + "/api/djSendOrderDriver/refuse";
                break;
            case DJORDERQIANGDAN:
                //司机抢单
                postUrl = postUrl + "/api/djOrder/qiangdan";
                break;
            case DJMEMBERINFO:
                //获取到优雅睡眠的信息
                postUrl = postUrl + "/api/djMember/info";
                break;
            case DJSENDORDERDRIVERINFO:
                //获取到司机回复会员的详情
                postUrl = postUrl + "/api/djSendOrderDriver/info";
                break;
            // HANDCAN and HANDREPLY are the only cases under /api/hand.
            case HANDCAN:
                //会员端 可抢单列表接口
                postUrl = postUrl + "/api/hand/can";
                break;
            case HANDREPLY:
                //会员回复日志
                postUrl = postUrl + "/api/hand/reply";
                break;

            case SENDORDERAUDIO:
                //司机端音频
                postUrl = postUrl + "/api/djOrder/orderAudio";
                break;
            case SEARCHDISTANCE:
                //获取付费信息
                postUrl = postUrl + "/api/djOrder/searchDistance";
                break;

            case MYTEAM:
                //我的团队
                postUrl = postUrl + "/api/djTeam/myTeam";
                break;
        }
        // Every case ends in break and none returns early, so all paths reach this single return.
        return postUrl;
    }

    /**
     * getUrl matches constants by identity, so the order of declarations here need not follow the
     * order of cases, and reordering them changes ordinal values but no URL. At present each
     * constant has a matching case.
     */
    public enum UrlType {
        GETWXACCESSTOKEN,//获取微信的accesstoken
        GETWXUSERINFO,//获取微信用户信息
        WELCOMEPIC,//获取欢迎页图片
        DJXIEYIINFO,//获取协议详情
        SENDMESSAGE,//发送短信验证码
        PHONELOGIN,//手机号登录
        FORGETPASSWORD,//忘记密码
        LOGINPASS,//司机密码登录
        QUESTION,//问题详情
        UPLOADFILE,//上传文件
        CITYLEVEROONE,//城市列表一
        CITYLEVERTWO,//城市列表二
        DRIVEEDITCOMENT,//编辑司机信息
        USERINFO,//用户信息
        ORDERLIST,//订单列表
        ORDERDETALIS,//订单详情
        QUESTIONLIST,//问题列表
        STUDYLIST,//伴学列表
        LIUSHUIDAY,//流水天
        LIUSHUIMONTH,//流水月
        DRIVERSIJIADD,//司机加价
        YUGUPRICE,//获取预估价格
        STARTJIEDAN,//开始接单
        DRIVERJIEDAN,//接单
        CHANGEORDERSTATUS,//改变订单状态
        ORDERUPDATAENDADD,//到达目的地：填写路程和路径(经纬度)
        WAITETIME,//查询待价时间
        CHANGEDISTANCE,//到达目的地调用高德，查询里程
        PAYCZMONEY,//充值司机余额
        MESSAGELIST,//信息列表
        MESSAGEINFO,//信息
        MONEYLOGLIST,//余额列表
        MESSAGEREAD,//信息阅读
        MESSAGEDELETE,//信息删除
        MESSAGEDETAILS,//信息详情
        ADDQUXIAOJIEDAN,//取消接单
        DAYINCOMEMONEY,//查询司机当日收入
        WXLOGIN,//微信登录
        ORDERPAI,//派单
        HOMESIJI,//首页司机信息
        DRIVERSTARTWORK,//司机上线
        DRIVERSTOPWORK,//司机下线
        YUGUPRICENEW,//获取预估价格
        INVITEGUIZ,//邀请司机的规则
        SIJILOCATION,//更新司机的地址
        DRIVERLOCALIST,//根据司机获取城市列表
        HOMEAD,//获取司机端广告
        DRIVERUPDAPASSWORD,//修改登录密码
        DRIVERUPDATAPHONE,//修改手机号
        MONEYTIXIAN,//申请提现
        USERBACK,//意见反馈
        ADDSHARE,//新建分享出去
        BROWNUM,//浏览数
        REGISTER,//员工注册
        ADDCHARGING,//添加加补
        QIBULIST,//取补列表
        UPDATECHARGING,//编辑
        CHARGINGDETAILS,//取补详情
        DJMEMBERLIST,//会员套餐列表
        DJMEMBERTYPELIST,//会员类型
        ADDCMEMBERRECORD,//添加司机充值记录
        DJMEMEBERRECORDLIST,//司机充值列表
        SENDMESSAGENOTICE,//发送通知短信
        SENDMESSAGENOTICETIMER,//发送半小时后执行通知短信
        SENDMESSAGEPRIVILEGEDMEMBER,//疑似会员短信通知
        SIGNOUT,//退出
        INVITE_RULE,//邀请赠送规则
        PROMOTIONCODE,//分享二维码
        PROMOTEBONUSDETAIL,//奖励详情
        TOTALWITHDRAWMONEY,//总提现金额
        ORDERGUIJIDETALIS,//订单轨迹详情
        RECORDERRORLOG,//记录首页高德显示日志
        NEWORDERLIST,//新订单接口
        LISTBYDISPATCHUSERID,//代驾人列表
        ADDBILLINGTEMPLATE,//添加模版
        BILLINGTEMPLATELISTBYDRIVERID,//根据司机查询模版
        GETBILLINGTEMPLATE,//模版详情
        EDITBILLINGTEMPLATE,//编辑模版
        DELETEBILLINGTEMPLATE,//模版删除
        DJORDERDRIVERLISTBYDISTANCE,//根据范围获取司机
        ORDERDRIVERDRIVERPAIDANADD,//微信下单派单
        BILLINGTEMPLATESELECT,//微信下单 模版选择
        DJORDERADDJOURNEYIMAGE,//上传图片
        ORDERPHOTOSADD,//发起上传
        ORDERPHOTOSEND,//结束上传
        DJJIEDANNEARBYDRIVERS,//接单的外勤 临近司机
        DJSENDORDERDRIVERPOPASSIGN,//订单指派 弹窗提醒
        DJSENDORDERDRIVERREFUSE,//拒绝派单
        DJORDERQIANGDAN,//司机抢单
        DJMEMBERINFO,//优雅睡眠推送到顶部
        DJSENDORDERDRIVERINFO,//会员可调取司机详情的地址
        HANDCAN,//会员可抢单配置列表
        HANDREPLY,//会员回复日志
        SENDORDERAUDIO,//司机端音频
        SEARCHDISTANCE,//查询付费调用的接口
        /**
         * Declared late in the enum although its case sits next to DRIVEEDITCOMENT in getUrl; the
         * position here has no effect on the URL.
         */
        DRIVERUPDATE, //编辑司机信息（修改银行卡号 省市区）
        /**
         * A constant added after this one also needs a case in getUrl, or its URL falls back to
         * bare domain.
         */
        MYTEAM,//引流码 - 我的团队
    }
}
