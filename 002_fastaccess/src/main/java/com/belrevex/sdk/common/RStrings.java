package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's UI texts by key. The close and link labels of the announcement differ, because
 * AnnouncementUtil tells its buttons apart by their text.
 */
public class RStrings {
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("Key_Network_Error", "网络连接失败，请检查网络后重试");
        TEXTS.put("Key_Permission_Prompt", "为了正常进行游戏，请允许以下权限：");
        TEXTS.put("Key_Go_Details", "查看详情");
        TEXTS.put("Key_Close_Announcement", "关闭公告");
        TEXTS.put("Key_Close_Game", "关闭游戏");
        TEXTS.put("Key_Announcement", "公告");
        TEXTS.put("Key_Remind", "提醒");
        TEXTS.put("Key_Package_Illegal", "当前安装包不是官方发布的版本，请下载官方版本后再进入游戏");
        TEXTS.put("Key_Confirm", "确定");
    }

    /**
     * The text for key; an unknown key comes back as itself.
     */
    public static String get(String key) {
        String text = TEXTS.get(key);
        return text == null ? key : text;
    }
}
