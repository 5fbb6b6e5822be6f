/*
 * Gives the remote configuration and whether the remote-config SDK is supported.
 */
package route;

import com.reyun.solar.engine.config.RemoteConfig;

public interface IRemoteConfigSDKRoute {
    RemoteConfig getRemoteConfig();
    boolean isSupportRemoteConfigSDK();
}
