package com.belrevex.open.fastaccess.channel.customerservice;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;

/**
 * The customer-service module: set up once, then opened on demand, optionally in a given screen
 * orientation.
 */
public interface CustomerServiceInterface {
    void init(Context context, AbstractChannelInterfaceImpl channelImpl, BuildPackageInfo buildPackageInfo,
              IMessageNotice messageNotice);

    void open(Context context, int SCREEN_ORIENTATION);

    void open(Context context);
}
