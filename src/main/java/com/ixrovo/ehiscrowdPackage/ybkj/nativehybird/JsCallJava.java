/*
 * Bridges calls from page script to Java methods marked with BaseJsInterface on one object. The
 * constructor collects those methods and builds the injection script. call and callNative parse
 * the JSON request, pick a method by name, convert each argument to its parameter type and invoke
 * the method. call returns the JSON answer for the prompt. Function arguments become JsCallback
 * objects bound to the executor given to invoke, which callNative passes as null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The native half of the prompt bridge. {@link #getPreloadInterfaceJS()} defines
 * {@code window.<interfaceName>} with one function per {@link BaseJsInterface} method of the
 * injected object; calling one sends
 * {@code prompt('{"method":"tip","types":["s","s","s"],"args":["hi","toast","cb1"]}')}.
 * Argument types: s string, n number, b boolean, f function (sent as its index in the script's
 * queue, handed to the method as a {@link JsCallback}), o null. The prompt's answer is
 * {@code {"code":200,"result":...}} or {@code {"code":500,"result":"<error>"}}.
 * A prompt of the form {@code call://<same JSON>} runs the method without an answer.
 */
public class JsCallJava {
    private final String mInterfaceName;
    private final Object mAndroidJs;
    /**
     * Every public method carrying the annotation, including inherited ones that getMethods
     * returns. Overloads with the same name all stay in this list.
     */
    private final List<Method> mMethods = new ArrayList<>();
    private final String mPreloadJs;

    public JsCallJava(String interfaceName, Object androidJs) {
        mInterfaceName = interfaceName;
        mAndroidJs = androidJs;
        // The set holds each name once for the script, because one page function per name serves
        // all overloads.
        Set<String> names = new LinkedHashSet<>();
        if (androidJs != null) {
            for (Method method : androidJs.getClass().getMethods()) {
                if (method.getAnnotation(BaseJsInterface.class) != null) {
                    mMethods.add(method);
                    names.add(method.getName());
                }
            }
        }
        // The check on queue makes a second injection do nothing, so callbacks waiting in an
        // existing queue are kept.
        mPreloadJs = "javascript:(function(w){if(w." + interfaceName + "&&w." + interfaceName + ".queue)return;"
                + "var q=[];var o={queue:q,callback:function(i,p,a){var f=q[i];if(!p)q[i]=null;if(f)f.apply(null,a);}};"
                + "function c(m,a){var t=[],v=[];for(var i=0;i<a.length;i++){var x=a[i],k=typeof x;"
                + "if(k=='function'){t.push('f');v.push(q.push(x)-1);}else if(k=='number'||k=='boolean'){t.push(k.charAt(0));v.push(x);}"
                + "else if(x==null){t.push('o');v.push(null);}else{t.push('s');v.push(k=='string'?x:JSON.stringify(x));}}"
                + "var r=prompt(JSON.stringify({method:m,types:t,args:v}));return r?JSON.parse(r).result:undefined;}"
                + "['" + android.text.TextUtils.join("','", names) + "'].forEach(function(m){o[m]=function(){return c(m,arguments);};});"
                + "w." + interfaceName + "=o;})(window)";
    }

    public String getPreloadInterfaceJS() {
        return mPreloadJs;
    }

    public Object getAndroid_js() {
        return mAndroidJs;
    }

    public void callNative(String message) {
        // Runs with no executor, so a function argument becomes a JsCallback whose apply throws
        // JsCallbackException. The answer string is discarded.
        invoke(null, message.substring("call://".length()));
    }

    public String call(WebView webView, String message) {
        // A plain WebView is wrapped so that callbacks run through evaluateJavascript with no
        // result handler.
        JsExecuteWebView executor = webView instanceof JsExecuteWebView ? (JsExecuteWebView) webView
                : js -> webView.evaluateJavascript(js, null);
        return invoke(executor, message);
    }

    private String invoke(JsExecuteWebView webView, String message) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(message);
            String name = request.getString("method");
            JSONArray args = request.optJSONArray("args");
            // A request without args still calls the method, with every parameter defaulted below.
            if (args == null) args = new JSONArray();
            Method method = null;
            // Among methods with the same name, the last one whose parameter count equals the
            // argument count wins. If none matches, the first one found is used.
            for (Method m : mMethods) {
                if (!m.getName().equals(name)) continue;
                if (method == null || m.getParameterTypes().length == args.length()) method = m;
            }
            // Like any other failure, this is reported as a 500 answer by the catch below.
            if (method == null) throw new NoSuchMethodException(name);
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // A missing trailing argument and a JSON null both start as null. That null then
                // becomes null, 0 or false depending on the parameter type.
                Object arg = i < args.length() && !args.isNull(i) ? args.get(i) : null;
                if (types[i] == JsCallback.class) {
                    values[i] = arg == null ? null : new JsCallback(webView, mInterfaceName, ((Number) arg).intValue());
                } else if (types[i] == int.class || types[i] == Integer.class) {
                    // A number is truncated by intValue, so 2.9 becomes 2. A string such as "7" is
                    // parsed, and a non-numeric string fails the call with a 500 answer.
                    values[i] = arg instanceof Number ? ((Number) arg).intValue() : arg == null ? 0 : Integer.parseInt(arg.toString());
                } else if (types[i] == boolean.class || types[i] == Boolean.class) {
                    // True only for boolean true or the string "true"; 1 or "yes" become false.
                    values[i] = Boolean.TRUE.equals(arg) || "true".equals(String.valueOf(arg));
                } else {
                    // Every other parameter type receives the argument's string form, so a number
                    // 3.5 arrives as "3.5".
                    values[i] = arg == null ? null : arg.toString();
                }
            }
            Object result = method.invoke(mAndroidJs, values);
            answer.put("code", 200);
            // JSONObject.NULL stands in for a null or void result, so the key is still present and
            // the script reads null.
            answer.put("result", result == null ? JSONObject.NULL : result);
        } catch (Exception e) {
            // Reflection wraps an exception thrown by the method in InvocationTargetException, so
            // its cause is reported when there is one.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            try {
                answer.put("code", 500);
                answer.put("result", String.valueOf(cause));
            } catch (Exception ignored) {
            }
        }
        return answer.toString();
    }
}
