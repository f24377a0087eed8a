/*
 * Holds the app's endpoint addresses as static strings: environment base hosts, image and web-page
 * hosts chosen from HOST, and request URLs. Every field whose initializer reads HOST is computed
 * once, in textual order, during class initialization. Their values therefore follow whatever HOST
 * starts as, and assigning HOST afterwards changes only HOST itself. Some constants are full URLs,
 * others are bare paths with no host, and a few point at hosts outside the three environments.
 */
package com.norteren.lib.net;

public class NetApi {

    /**
     * These per-environment web-page bases are private and reachable only through H5baseUrl. Each
     * ends in "#/", so anything appended lands in the URL fragment.
     */
    private static final String h5baseUrl_online = "https://client.sharebook.example/#/";
    private static final String h5baseUrl_test = "http://test.client.sharebook.example/#/";
    private static final String h5baseUrl_uat = "http://uat.client.sharebook.example/#/";

    /**
     * These are the same three environments for the book-detail share page, and only Share_Url
     * exposes one of them.
     */
    private static final String shareUrl_online = "https://client.sharebook.example/#/bookdetail/";
    private static final String shareUrl_test = "http://test.client.sharebook.example/#/bookdetail/";
    private static final String shareUrl_uat = "http://uat.client.sharebook.example/#/bookdetail/";
    //正式环境
    public static final String LINE_HOST = "https://biz.albumapp.example";
    //测试环境
    public static final String TEST_HOST = "https://test-biz.albumapp.example";
    //预生产环境
    public static final String UAT_HOST = "http://uat.biz.sharebook.example";

    /**
     * HOST is not final, but every derived host and URL below reads it during class
     * initialization, before any other code can assign it. To point the whole class at TEST_HOST
     * or UAT_HOST, this initializer itself must change. Because HOST is not a compile-time
     * constant, the HOST + path fields are not inlined into callers.
     */
    public static String HOST = LINE_HOST;

    //图片环境
    private static final String IMAGE_LINE = "https://vod.albumapp.example";
    private static final String IMAGE_TEST = "https://test-vod.albumapp.example";
    /**
     * ImageHost, just below, picks among these: LINE_HOST gives IMAGE_LINE, TEST_HOST gives
     * IMAGE_TEST, and any other HOST value, not only UAT_HOST, falls through to IMAGE_UAT.
     */
    private static final String IMAGE_UAT = "http://uat.img.sharebookcn.example";

    //默认图片域名
    public static final String ImageHost = HOST.equals(LINE_HOST) ? IMAGE_LINE : (HOST.equals(TEST_HOST) ? IMAGE_TEST : IMAGE_UAT);

    /**
     * This has only two outcomes. With HOST equal to UAT_HOST the comparison fails and the test
     * image host is used, so UAT shares the test host here instead of having its own.
     */
    public static final String ImageHostUser = HOST.equals(LINE_HOST) ? "https://img.albumapp.example" : "https://test-img.albumapp.example";
    //本地环境
    public static final String IP = "http://192.168.1.49:8080";

    /**
     * This uses the same three-way rule as ImageHost; for example, HOST = TEST_HOST picks
     * shareUrl_test. The value ends in "bookdetail/", ready for callers to append to it.
     */
    public static final String Share_Url = HOST.equals(LINE_HOST) ? shareUrl_online : (HOST.equals(TEST_HOST) ? shareUrl_test : shareUrl_uat);
    /**
     * This is chosen the same way from the h5baseUrl trio. Because it ends in "#/", appended text
     * goes into the fragment, not into the path sent to the server.
     */
    public static final String H5baseUrl = HOST.equals(LINE_HOST) ? h5baseUrl_online : (HOST.equals(TEST_HOST) ? h5baseUrl_test : h5baseUrl_uat);

    /**
     * These are bare scheme prefixes and do not depend on HOST.
     */
    public final static String HTTP = "http://";
    public final static String HTTPS = "https://";

    /**
     * From here on, each field written as HOST + path is a full URL fixed at class initialization.
     * For example, with the default HOST this one is LINE_HOST followed by
     * "/media/video/list/videos".
     */
    public static final String SHORT_VIDEO_LIST = HOST + "/media/video/list/videos";

    /**
     * This is the same full URL as WX_GET_APPID further down.
     */
    public static final String GET_AUTH_KEY = HOST + "/user/third/auth/cdn/app/login/info";

    public static final String PHONE_LOGIN = HOST + "/user/auth/mobile/login";

    // 获取用户信息
    public static final String ANDROID_URL_USER_INFO = HOST + "/user/account/info";

    // 创建新相册
    public static final String CREATE_NEW_ALBUM = HOST + "/media/album/add";

    // 获取个人相册列表
    public static final String GET_PRESONAL_ALBUM = HOST + "/media/album/list/albums/personal";

    // 获取分享相册列表
    public static final String GET_SHARE_ALBUM = HOST + "/media/album/list/share/created";

    // 获取相册下的照片列表
    public static final String GET_PHOTOS_BY_ALBUMID = HOST + "/media/album/list/album/photo";

    // 获取所有照片
    public static final String GET_ALL_PHOTO_LIST = HOST + "/media/album/all";

    //获取上传token
    public static final String GET_UPLOAD_LIST_TOKEN = HOST + "/media/photo/batch/upload/token";

    /**
     * This is the single-upload counterpart of GET_UPLOAD_LIST_TOKEN; both sit under /media/photo.
     */
    public static final String GET_UPLOAD_TOKEN = HOST + "/media/photo/upload/token";

    //获取分享相册token
    public static final String GET_SHARE_MEDIA_LIST_TOKEN = HOST + "/media/photo/share/upload/token";
    //个人中心
    public static final String BACKDROP_ICON_CHANGE_URL = HOST + "/user/account/backdrop/save";
    /**
     * Each profile edit maps to its own /user/account path; SEX_BIRTH_URL targets the birthDate
     * path despite its name.
     */
    public static final String HEAD_ICON_CHANGE_URL = HOST + "/user/account/icon/save";
    public static final String NAME_CHANGE_URL = HOST + "/user/account/username/modify";
    public static final String SEX_CHANGE_URL = HOST + "/user/account/gender/modify";
    public static final String SEX_BIRTH_URL = HOST + "/user/account/birthDate/modify";

    /**
     * These are shared-album endpoints under /media/album; SHARE_ICON_CHANGE_URL sits under the
     * manage path used by the album-management group.
     */
    public static final String SHARE_LIST = HOST + "/media/album/list/share";
    public static final String SHARE_ICON_CHANGE_URL = HOST + "/media/album/manage/modify/backdrop";
    public static final String SHARE_LIST_CONTENT = HOST + "/media/album/message/list";
    public static final String SHARE_DEL_CONTENT = HOST + "/media/album/share/message/del";
    public static final String SHARE_LIST_MEMBER = HOST + "/media/album/member/list";
    public static final String SHARE_ADD_MEMBER = HOST + "/media/album/member/add";


    public static final String URL_ADD_PHOTO_TO_PERSON_ALBUM = HOST + "/media/album/photo/add";

    // 相册管理


    public static final String ALBUM_MANAGE_LIST = HOST + "/media/album/manage/list/album";

    /**
     * This deletes an album through /media/album/del, outside the manage path its neighbours use.
     */
    public static final String ALBUM_MANAGE_DEL = HOST + "/media/album/del";

    /**
     * This changes an album's type through the modify/type path.
     */
    public static final String ALBUM_MANAGE_SHARE = HOST + "/media/album/manage/modify/type";

    /**
     * Member handling: this lists members, FRIEND_MANAGE_EXIT leaves a shared album and
     * FRIEND_MANAGE_DEL removes a member.
     */
    public static final String FRIEND_MANAGE_LIST = HOST + "/media/album/members";

    public static final String FRIEND_MANAGE_EXIT = HOST + "/media/album/share/exit";

    public static final String FRIEND_MANAGE_DEL = HOST + "/media/album/member/delete";

    // 删除相册内的资源
    public static final String DELETE_MEDIA_LIST = HOST + "/media/resource/del";

    // 获得可用的分享相册列表
    public static final String GET_SHARE_SELECT_LIST = HOST + "/media/album/list/share/select";

    /**
     * This is identical to GET_AUTH_KEY, so both names resolve to the same endpoint.
     */
    public static final String WX_GET_APPID = HOST + "/user/third/auth/cdn/app/login/info";

    /**
     * This is an absolute WeChat OAuth address on an external host, so it ignores HOST. Relative
     * constants with no HOST prefix, such as USER_REFRESH_TOKEN and LOGIN_VISIT_URL, must be
     * joined to a host by whatever code uses them.
     */
    public static final String WX_GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
    //安卓版登录
    // 第三方登录
    public static final String ANDROID_URL_THIRD_LOGIN = HOST + "/user/third/auth/app/login";
    // 手机在登录界面获取验证码
    public static final String ANDROID_URL_LOGIN_VERIFY_CODE = HOST + "/user/auth/mobile/captcha";
    //第三方用户绑定手机号
    public static final String USER_BIND_MOBILE_THIRD = HOST + "/user/auth/bind/mobile";
    //游客用户绑定手机号
    public static final String USER_BIND_MOBILE_VISITER = HOST + "/user/account/bind/mobile";
    //刷新用户token
    public static final String USER_REFRESH_TOKEN = "/user/auth/refreshToken";
    //游客登录地址
    public static final String LOGIN_VISIT_URL = "/user/third/auth/visitor/login";

    public static final String ANDROID_URL_SHARE_MORE_MEDIA = HOST + "/media/album/message/resource";


    /**
     * This removes a photo from a shared album, whereas REMOVE_PHOTO_FROM_ALBUM uses the plain
     * album path. RECYCLE_REVERT_URL and RECYCLE_CLEAR_URL, between them, are bare paths.
     */
    public static final String REMOVE_PHOTO_FROM_SHARE_ALBUM = HOST + "/media/album/shared/photo/del";

    //媒体资源回收站列表
    public static final String MEDIA_RECYCLE_LIST = HOST + "/media/resource/recycle/list";
    //恢复正常相册列表
    public static final String RECYCLE_REVERT_URL = "/media/resource/recycle/revert";
    //清空回收站
    public static final String RECYCLE_CLEAR_URL = "/media/resource/recycle/del";

    public static final String REMOVE_PHOTO_FROM_ALBUM = HOST + "/media/album/photo/del";

    /**
     * Like the interact paths at the end, this bare path is a compile-time constant and is inlined
     * into callers, so changing it means recompiling them.
     */
    public static final String GET_APP_VERSION = "/user/common/cdn/version";

    //修改相册名称

    public static final String ALBUM_FIX_NAME = HOST + "/media/album/manage/modify/title";
    //注销登录
    public static final String USER_LOGOFF = "/user/auth/logoff";
    /**
     * This fixed web page lives on a separate host, as do the agreement, privacy, question and
     * about pages and the external paster URLs below. None of them follow HOST, so switching
     * environments leaves them unchanged.
     */
    public static final String WEB_USER_LOGOFF = "https://www.albumapp.example/logout";
    //获取分享邀请码
    public static final String SHARE_GET_INVITE_TOKEN = HOST + "/media/album/inviteUrl";
    //    获取分享资源的token
    public static final String SHARE_GET_SHARE_MEDIA_TOKEN = HOST + "/media/album/share/resource/token";
    // 设置相册在相册访客内显示的昵称
    public static final String MEDIA_ALBUM_SET_NICKNAME = "/media/album/set/nick/name";

    //  获取相册访客设置列表
    public static final String MEDIA_ALBUM_MESSAGE = "/media/album/message";

    //  设置不显示更新提醒
    public static final String MEDIA_ALBUM_SET_SHIELD_NOTICE = "/media/album/set/shield/notice";


    //修改分享相册名称
    public static final String MEDIA_ALBUM_MESSAGE_MODIFY_TITLE = "/media/album/message/modify/title";

    //获取相册信息
    public static final String MEDIA_ALBUM_INFO = "/media/album/info";

    //贴纸信息
    public static final String ALI_CAMERA_PASTER_LIST = "https://alivc-demo.aliyuncs.com/resource/getPasterInfo";

    //获取前贴片列表
    public static final String GET_PASTER_LIST = "https://alivc-demo.aliyuncs.com/resource/getFrontPasterList";

    //注册协议
    public static final String WEB_USER_AGREE_URL = "https://www.albumapp.example/userAgree";
    //隐私协议
    public static final String WEB_PRIVACY_URL = "https://www.albumapp.example/privacy";
    //问题反馈
    public static final String WEB_QUESTION_URL = "https://www.albumapp.example/question";
    //关于我们
    public static final String WEB_ABOUT_URL = "https://www.albumapp.example/about";

    /**
     * interact start
     **/

    //获取留言列表
    public static final String INTERACT_COMMENT_LIST = "/interact/comment/list";

    //获取留言数量
    public static final String INTERACT_COMMENT_COUNT = "/interact/comment/count";

    //添加留言
    public static final String INTERACT_COMMENT_ADD = "/interact/comment/add";

    //添加回复
    public static final String INTERACT_COMMENT_REPLY_ADD = "/interact/comment/reply/add";

    //留言点赞
    public static final String INTERACT_COMMENT_SET_LIKE = "/interact/comment/set/like";

    //留言删除
    public static final String INTERACT_COMMENT_DEL = "/interact/comment/del";

    /**
     * interact end
     **/

}
