/*
 * Reads an optional announcement from an init response and decides whether startup may continue.
 * The response's "value" text is parsed, its initExtendConfig object supplies an "announcement"
 * JSON string, and that string gives a type, a message and an optional URL. Type 0 with a message
 * shows nothing; any higher type shows an AlertUtil dialog, and type 2 also returns false and
 * offers a close button that ends the app.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrevex.sdk.common.RStrings;

public class AnnouncementUtil {
    
    /**
     * Boxed Integer constants; comparisons with the int type below unbox them.
     */
    public static final Integer TYPE_PASS = 0;
    public static final Integer TYPE_CAN_CLOSE = 1;
    public static final Integer TYPE_INIT_FAIL = 2;
    
    public static boolean checkAnnouncementType(final Activity context,String res){
        // The response must contain a "value" entry holding a JSON object; only the absence of
        // initExtendConfig and of the announcement string is checked.
        com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSON.parseObject(res);
        com.alibaba.fastjson.JSONObject value = com.alibaba.fastjson.JSON.parseObject(jo.getString("value"));
        com.alibaba.fastjson.JSONObject jsonObject = value.getJSONObject("initExtendConfig");
        if(jsonObject == null )return true;
        String announcementConfig = jsonObject.getString("announcement");
        // A missing, empty or non-JSON announcement config means there is nothing to show, and
        // init continues.
        if(Strings.isNullOrEmpty(announcementConfig) || !com.alibaba.fastjson.JSON.isValid(announcementConfig))return true;
        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(announcementConfig);
        // getIntValue gives 0 for a missing type, so an entry with no type shows no dialog.
        int type = object.getIntValue("type");
        String announcement = object.getString("announcement");
        final String openUrl = object.getString("openUrl");
        if(TextUtils.isEmpty(announcement))return true;
        // Examples: type 2 gives canClose false and a blocking dialog; type 1 or 3 gives true and
        // a closable dialog; type 0 or a negative type gives true and no dialog.
        boolean canClose = type != TYPE_INIT_FAIL;
        if(type > TYPE_PASS){
            // A null label when there is no URL keeps AlertUtil from adding the details button.
            final String urlButton = TextUtils.isEmpty(openUrl) ? null : RStrings.get("Key_Go_Details");
            final String closeButton = canClose ? RStrings.get("Key_Close_Announcement") : RStrings.get("Key_Close_Game");
            final boolean finalCanClose = canClose;
            // A single listener serves both buttons and tells them apart by comparing the button
            // text with the two labels; if the labels were equal, the URL branch would win.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v instanceof TextView){
                        CharSequence text = ((TextView) v).getText();
                        if(!TextUtils.isEmpty(text)){
                            if(text.equals(urlButton)){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(openUrl);
                                intent.setData(content_url);
                                context.startActivity(intent);
                            }
                            else if(text.equals(closeButton)){
                                if(finalCanClose){
                                    // The dialog is found through the tag that AlertUtil puts on
                                    // each button.
                                    if(v.getTag() instanceof AlertDialog){
                                        AlertDialog tag = (AlertDialog) v.getTag();
                                        if(tag.isShowing()){
                                            tag.dismiss();
                                        }
                                    }
                                }
                                else {
                                    // The app is moved to the background, the activity is
                                    // finished, the home screen is launched, and finally the
                                    // process is killed.
                                    context.moveTaskToBack(true);
                                    context.finish();
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                        }
                    }
                    
                }
            };
            // The URL button goes in AlertUtil's cancel slot on the left and the close button in
            // its ok slot on the right. Passing canClose as canCancel makes a type 2 dialog ignore
            // the back key and outside touches.
            AlertUtil.showAlertDialog(context, canClose, RStrings.get("Key_Announcement"), click,closeButton , TextUtils.isEmpty(openUrl)? null : click, urlButton,announcement);
            
        }
        // Returns false only for type 2, whose dialog gives no way to continue.
        return canClose;
    }

}
