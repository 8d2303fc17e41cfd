/*
 * Builds the JavaScript a web view runs to talk to its page: the bridge library, an init event
 * with device and app data, a resume event, and postMessage replies that reach a page callback by
 * its handler id. The two image helpers first shrink a local picture, when limits are given or
 * when it is large. They then reply with its size and path, or with its Base64 content. Every
 * builder except getResumeScript starts with javascript: so its result can be loaded as a URL.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一提供JS桥通信的JavaScript
 */
public class JsBridgeScripts {

    public static String getBridgeScript() {
        return "javascript:!function(a,b){function c(a,b){b=b?f(JSON.stringify(b)):\"\",a=y(a)?w(a,null,\"://\"):\"mtcommand://\"+a;var c=a+(b?\"?\"+b:\"\"),e=d(c,b);return a+=\"?handler=\"+e,{scheme:a,cmd:c,params:b,handler:e}}function d(a,b){var c=F[a];return c||(c=C++),F[a]=c,F[\"__\"+c]=b,c}function e(a){return\"MTJsWebviewConnect\"+a}function f(a){try{a=decodeURIComponent(a)}catch(b){}return a}function g(a){return a&&x(a)&&(a=encodeURIComponent(f(a))),a}function h(b,c){i(b);var d=e(b);c&&(E[d]=c,a.addEventListener(d,c,!1))}function i(b){var c=e(b),d=E[c];d&&(delete E[c],a.removeEventListener(c,d,!1))}function j(a,b,d){var e=c(a,b);return z(d)&&h(e.handler,function(a){var b=a.data,c=b.handler;i(c),d.call(MTJs,b)}),m(e.scheme),e}function k(a){var b=e(a.handler);return l(b,a),this}function l(c,d){var e=D[c];return e||(z(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):z(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),D[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function m(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function n(a){if(!a)return\"\";a=\"__\"+a;var b;return b=F[a]?F[a]:\"\"}function o(a){if(!y(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),G=a,this}function p(a){if(H)return H;var c=200,d=200,e=10;return y(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),H={title:G.title||q(\"title\")||b.title,image:G.image||q(\"image\")||r(c,d),description:G.description||q(\"description\")||s(e),link:G.link||q(\"link\")||location.href}}function q(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function r(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function s(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(A(k)>=a)return k}}return\"\"}function t(a){var b={},c=\"sharePageInfo\",d=p(a);for(var e in d)d.hasOwnProperty(e)&&(G[e]?b[e]=encodeURIComponent(f(G[e])):b[e]=encodeURIComponent(d[e]));return z(G.success)?j(c,b,function(a){G.success(a)}):j(c,b),this}function u(b){return a.postImageData=function(){return I?b:void androidPostImageData.saveShareImage(b)},this}function v(b){return I?(a.postImageData=function(){return b},j(\"postImageData\")):(androidresult.saveToClient(b),this)}function w(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",y(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+g(\"\"+(y(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+g(\"\"+(y(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function x(a){return\"string\"==typeof a}function y(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function z(a){return\"function\"==typeof a}function A(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}var B=574,C=1,D={},E={},F={},G={},H=null,I=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),J=a.androidPostImageData;J=y(J)?J:{},J.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=J;var K=a.androidresult;K=y(K)?K:{},K.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=K;var L={v:B,nativeCall:j,postMessage:k,dispatchEvent:l,send:m,getParams:n,onSharePageInfo:o,getSharePageInfo:p,callSharePageInfo:t,saveShareImage:u,saveToClient:v,stringify:w,isString:x,isObject:y,isFn:z,getByte:A};a.MTJs=L,a.WebviewJsBridge=L,a.MPJs=L,[\"Webview\",\"Meipai\"].forEach(function(a,b){L.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";
    }

    /**
     * Define a script used for initiate the JS bridge
     */
    public static String getInitScript(CommonWebView mtWebView) {
        // Per-view values come from the given web view; screen, device and global config values
        // are read from statics inside buildInitScript.
        return buildInitScript(mtWebView.getExtraData(), mtWebView.getExtraJsInitParams(), mtWebView.getWebLanguage());
    }

    /**
     * Emits a JavaScript object literal, not JSON: keys are unquoted, and extraData and every map
     * value are spliced in raw, so each must already be valid JavaScript such as 5, 'text' or
     * {a:1}. The output looks like javascript:MTJs.dispatchEvent('_init_', {width:1080,
     * appVersion: '…', …});
     */
    public static String buildInitScript(String extraData, Map<String, String> mapJsParams, String language) {
        StringBuilder initData = new StringBuilder();
        initData.append("javascript:MTJs.dispatchEvent('_init_', {");
        // 屏幕宽度
        initData.append("width:").append(RequestCache.getScreenWidth());
        initData.append(", appVersion: '").append(AppInfo2.getVersionName()).append("'");
        initData.append(", language: '").append(language).append("'");

        // 是否联调
        initData.append(", istest:").append(CommonWebView.getIsForTest() ? 1 : 0);
        initData.append(", platform:2");

        // 设备
        initData.append(", device:'").append(DeviceInfo2.getDeviceName()).append("'");
        int rom = RequestCache.getTotalRam();
        initData.append(", ram:").append(rom);
        initData.append(", lowMachine:").append(RequestCache.isLowMemory(rom) ? "true" : "false");
        initData.append(", softid:").append(CommonWebView.getSoftId());
        // 是否显示调试，日志
        initData.append(", h5debug:").append(CommonWebView.getIsForDeveloper() ? "true" : "false");

        // 如果有H5传入的参数
        if (!TextUtils.isEmpty(extraData)) {
            initData.append(", data: ").append(extraData);
        }

        // 键值1
        if (mapJsParams != null && mapJsParams.size() > 0) {
            for (Map.Entry<String, String> entry : mapJsParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    // An empty value would leave a key followed by nothing, so '' is written
                    // instead to keep the literal valid.
                    value = "''";
                }
                initData.append(", ").append(key).append(":").append(value);
            }
        }

        // 键值2
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config != null) {
            HashMap<String, String> hashMap = config.getExtraParams();
            if (hashMap != null && hashMap.size() > 0) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        value = "''";
                    }
                    // Config params are appended after the per-view ones, so a key present in both
                    // appears twice and the page sees the config value.
                    initData.append(", ").append(key).append(":").append(value);
                }
            }
        }

        initData.append("});");
        return initData.toString();
    }

    public static String getResumeScript() {
        return "MTJs.dispatchEvent('_onResume_');";
    }

    public static String buildPostMessageScript(String handler, String json) {
        // JSONObject.quote turns the handler into an escaped, double-quoted string literal. json,
        // however, is inserted raw and must be a valid JS value; an empty one becomes ''. The
        // page's postMessage then fires the event for that handler.
        return "javascript:MTJs.postMessage({handler: " + JSONObject.quote(handler) +
                ", data: " + (TextUtils.isEmpty(json) ? " '' " : json) + "});";
    }

    public static String buildPostCodeScript(String handler, int code) {
        // Example: handler 3 and code 0 give javascript:MTJs.postMessage({handler: "3", data: {
        // code:0}});
        return "javascript:MTJs.postMessage({handler: " + JSONObject.quote(handler) + ", data: { code:" + code + "}});";
    }

    /**
     * 压缩图片，生成指定尺寸图片
     */
    public static String[] getCameraResultScripts(String handler, String
            imagePath, int maxWidth, int maxHeight) {
        int[] size = BitmapUtils.getImageSize(imagePath);
        float scale;
        // The scale makes the chosen side meet its cap. With only maxWidth set, width decides;
        // with only maxHeight set, height decides. With both set, a landscape or square image is
        // fitted by width and a portrait one by height, and the other side is not checked.
        // Example: 4000x3000 with 1000 and 1000 gives 1000/4000 = 0.25. Any other combination,
        // including a negative limit, keeps scale 1. A small image can get a scale above 1.
        if (maxWidth > 0 && maxHeight == 0) {
            // 宽度优先
            scale = (float) maxWidth / size[0];
        } else if (maxHeight > 0 && maxWidth == 0) {
            // 高度优先
            scale = (float) maxHeight / size[1];
        } else if (maxHeight > 0 && maxWidth > 0) {
            if (size[0] >= size[1]) {
                // 横图，以宽度为优先缩放
                scale = (float) maxWidth / size[0];
            } else {
                // 竖图，以高度为优先缩放
                scale = (float) maxHeight / size[1];
            }
        } else {
            // 原图
            scale = 1f;
        }

        if (scale != 1f) {
            Bitmap bitmap = BitmapUtils.scaleBitmap(BitmapUtils.toFilePath(imagePath), scale, true);
            if (bitmap != null) {
                AppUtils.d("MTJavaScriptFactory", "scale image from " + size[0] + "x" + size[1]);
                size[0] = bitmap.getWidth();
                size[1] = bitmap.getHeight();
                String imgSize = size[0] + "x" + size[1];
                // The scaled copy is written under a new name ending in _WIDTHxHEIGHT, e.g.
                // photo.jpg_1000x750, and that path is reported. If scaling returns no bitmap, the
                // original size and path are reported.
                imagePath += ("_" + imgSize);
                BitmapUtils.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.JPEG);
                bitmap.recycle();
                AppUtils.d("MTJavaScriptFactory", "scale image to " + imgSize);
            }
        }

        String stringData = "[{width:" + size[0] + ",height:" + size[1] + ",img:'" + imagePath + "'}]";
        // Both scripts carry the same array: the first raises _getCameraData_ for any page
        // listener, the second answers the command's own handler.
        return new String[]{
                "javascript:MTJs.dispatchEvent('_getCameraData_'," + stringData + ");",
                JsBridgeScripts.buildPostMessageScript(handler, stringData),
        };
    }

    public static String buildImageUploadScript(String handler, String imagePath) throws
            Exception {
        // 第一步，缩放图片
        int[] size = BitmapUtils.getImageSize(imagePath);
        // 1920000 is 1600x1200 pixels. A 4000x3000 photo (12,000,000 pixels) is decoded down
        // toward 1600x1200, while an image of exactly 1600x1200 is sent as is.
        if (size[0] * size[1] > 1920000) {
            Bitmap bitmap = BitmapUtils.decodeSampled(imagePath, 1600, 1200
            );
            if (bitmap != null) {
                AppUtils.d("MTJavaScriptFactory", "scale image from " + size[0] + "x" + size[1]);
                size[0] = bitmap.getWidth();
                size[1] = bitmap.getHeight();
                String imgSize = size[0] + "x" + size[1];
                imagePath += ("_" + imgSize);
                BitmapUtils.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.JPEG);
                bitmap.recycle();
                AppUtils.d("MTJavaScriptFactory", "scale image to " + imgSize);
            }
        }
        // The whole file is read into memory and encoded. Base64 output holds no characters that
        // need escaping, so it can be placed straight inside the {"img":"…"} string.
        String base64Str = Base64Utils.encodeFileToBase64(imagePath);
        return buildPostMessageScript(handler, "{\"img\":\"" + base64Str + "\"}");
    }

}
