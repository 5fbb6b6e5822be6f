/*
 * Bridges to an optional remote-config SDK: it reports whether the global remote config exists and
 * is enabled, and reaches the SDK's manager only through reflection, so nothing is called when
 * that class cannot be found.
 */
package route;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.ReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RemoteConfigSDKRouteImpl implements IRemoteConfigSDKRoute {
	public static final String RC_MANAGER_CLASS = "com.reyun.remote.config.RemoteConfigManager";
	public static final String GET_INSTANCE = "getInstance";
	public static final String RC_INITIALIZE = "rcInitialize";

	// Remote config captured at construction
	public RemoteConfig remoteConfig;

	public RemoteConfigSDKRouteImpl() {
		// Snapshot taken once; getRemoteConfig returns it, whereas isSupportRemoteConfigSDK
		// rereads Global on each call, so the two can disagree.
		this.remoteConfig = Global.getInstance().getRemoteConfig();
	}

	@Override
	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	@Override
	public boolean isSupportRemoteConfigSDK() {
		RemoteConfig config = null;
		if (Objects.isNull(config = Global.getInstance().getRemoteConfig())) {
			return false;
		}
		if (!config.isEnable()) {
			return false;
		}
		return true;
	}

	// Calls RemoteConfigManager.getInstance().rcInitialize() via reflection if the SDK is present
	public void rcInitialize() {
		Class rcClass = ReflectUtil.getClassFromBinaryName(RC_MANAGER_CLASS);
		if (!Objects.isNull(rcClass)) {
			try {
				Method getInstanceMethod = rcClass.getDeclaredMethod(GET_INSTANCE);
				Method callMethod = rcClass.getDeclaredMethod(RC_INITIALIZE);
				// A null receiver works only because getInstance is static; its result is the
				// object rcInitialize runs on.
				Object instanceResult = getInstanceMethod.invoke(null);
				callMethod.invoke(instanceResult);
			} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				Global.getInstance().getLogger().logError(e);
			}
		}
	}
}
