package com.reyun.solar.engine.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.reyun.solar.engine.SEJsAppInterface;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.autotrack.SdkTestSupport;
import com.reyun.solar.engine.start.InitializeTest;
import com.reyun.solar.engine.utils.store.NativeInteractiveH5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class JsBridgeTest {
    private static final String SCHEME = "sesdk://interface/getSEAppData?callback=onSEAppData";
    private WebView webView;

    @Before
    public void setUp() {
        SdkTestSupport.initialize();
        webView = new WebView(RuntimeEnvironment.getApplication());
        SolarEngineManager.getInstance().setJsBridge(webView);
    }

    private SEJsAppInterface bridge() {
        return (SEJsAppInterface) shadowOf(webView).getJavascriptInterface(NativeInteractiveH5Util.JS_INTERFACE_NAME);
    }

    /** The argument of the page callback that the SDK evaluated last, as JSON. */
    private JSONObject callbackArgument() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onSEAppData('") && js.endsWith("')"));
        return new JSONObject(js.substring("onSEAppData('".length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void thePageReadsTheAppDataThroughTheInterface() throws Exception {
        bridge().getSEAppData(SCHEME);
        JSONObject appData = callbackArgument();
        assertEquals(SdkTestSupport.APP_KEY, appData.getString("_appkey"));
        assertEquals("1.2.9.8", appData.getJSONObject("properties").getString("_lib_version"));
    }

    @Test
    public void aSchemeWithoutTheSdkPrefixOrACallbackNameIsRefused() {
        bridge().getSEAppData("https://example.invalid/getSEAppData?callback=onSEAppData");
        bridge().getSEAppData("sesdk://interface/getSEAppData");
        bridge().getSEAppData("");
        // the callback must be a function name, not an expression
        bridge().getSEAppData("sesdk://interface/getSEAppData?callback=onSEAppData(1)");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void anIdentifierChangeIsPushedToAPageThatAskedForTheAppData() throws Exception {
        bridge().getSEAppData(SCHEME);
        NativeInteractiveH5Util.notifyJsDataChange("_gaid", "it's-a-gaid");
        assertEquals("it's-a-gaid", callbackArgument().getString("_gaid"));
    }

    @Test
    public void anX5WebViewPassedAsObjectGetsTheInterfaceAndTheJsByReflection() {
        X5WebView x5 = new X5WebView();
        SolarEngineManager.getInstance().setJsBridge((Object) x5);
        ((SEJsAppInterface) x5.jsInterfaces.get(NativeInteractiveH5Util.JS_INTERFACE_NAME)).getSEAppData(SCHEME);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(x5.evaluated, x5.evaluated.startsWith("onSEAppData('{"));
    }

    /** Test double of the X5 WebView: the two methods the SDK reaches by reflection. */
    public static class X5WebView {
        public final java.util.Map<String, Object> jsInterfaces = new java.util.HashMap<>();
        public String evaluated;

        public void addJavascriptInterface(Object object, String name) {
            jsInterfaces.put(name, object);
        }

        public void evaluateJavascript(String script, Object valueCallback) {
            evaluated = script;
        }
    }
}
