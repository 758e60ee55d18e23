package com.ixtanex.star;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.json.JSONObject;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A WebView that loads pages as the device's does, for the pages of the app's server: an http(s) url is
 * fetched, its scripts run (Rhino) against a small document made from it (getElementById,
 * getElementsByTagName; textContent, src, id, tagName, onclick), with the app's javascript interfaces as
 * properties of window, and the load is reported to the WebViewClient and WebChromeClient. A
 * "javascript:" url runs in the page shown. The page is drawn as its text: headings and paragraphs.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
	@RealObject
	private WebView view;
	private final Map<String, Object> bridges = new LinkedHashMap<>();
	private ScriptableObject window;
	private String text = "";
	private StaticLayout shown;

	@Implementation
	@Override
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		bridges.put(name, object);
	}

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (url.startsWith("javascript:")) {
			run(url.substring("javascript:".length()));
			return;
		}
		super.loadUrl(url, additionalHttpHeaders);
		window = null;
		if (url.startsWith("http:") || url.startsWith("https:")) {
			new Handler(Looper.getMainLooper()).post(() -> load(url));
		}
	}

	private void load(String url) {
		if (wasDestroyCalled() || !url.equals(getLastLoadedUrl())) {
			return;
		}
		WebViewClient client = getWebViewClient();
		WebChromeClient chrome = getWebChromeClient();
		if (client != null) {
			client.onPageStarted(view, url, null);
		}
		String html;
		try {
			html = fetch(url);
		} catch (IOException e) {
			html = "";
			if (client != null) {
				client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
			}
		}
		Document doc = Jsoup.parse(html, url);
		StringBuilder lines = new StringBuilder();
		for (Element block : doc.select("h1, h2, h3, p, li")) {
			if (!block.text().isEmpty()) {
				lines.append(lines.length() == 0 ? "" : "\n\n").append(block.text());
			}
		}
		text = lines.toString();
		view.setWillNotDraw(false);
		view.requestLayout();
		Context cx = enter();
		try {
			window = cx.initStandardObjects();
			window.put("window", window, window);
			window.put("document", window, Context.javaToJS(new Page(doc), window));
			for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
				window.put(bridge.getKey(), window, bridge(bridge.getValue(), window));
			}
		} finally {
			Context.exit();
		}
		for (Element script : doc.select("script")) {
			run(script.data());
		}
		if (chrome != null) {
			chrome.onReceivedTitle(view, doc.title());
			chrome.onProgressChanged(view, 100);
		}
		if (client != null) {
			client.onPageFinished(view, url);
		}
	}

	/**
	 * A javascript interface as the page sees it. As on a device, the page reaches its @JavascriptInterface
	 * methods even when its class is not public (an anonymous class), which Rhino alone would not show.
	 */
	private static Object bridge(final Object target, final Scriptable scope) {
		if (Modifier.isPublic(target.getClass().getModifiers())) {
			return Context.javaToJS(target, scope);
		}
		NativeObject o = new NativeObject();
		for (final Method m : target.getClass().getMethods()) {
			if (!m.isAnnotationPresent(JavascriptInterface.class)) {
				continue;
			}
			m.setAccessible(true);
			o.put(m.getName(), o, new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
					Class<?>[] types = m.getParameterTypes();
					Object[] values = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						values[i] = i < args.length ? Context.jsToJava(args[i], types[i]) : null;
					}
					try {
						return Context.javaToJS(m.invoke(target, values), scope);
					} catch (ReflectiveOperationException e) {
						throw Context.throwAsScriptRuntimeEx(e);
					}
				}
			});
		}
		return o;
	}

	/** Runs a script in the page shown and hands its value, as JSON, to the callback, as a device's WebView does. */
	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		Object value = null;
		if (window != null) {
			Context cx = enter();
			try {
				value = cx.evaluateString(window, script, getLastLoadedUrl(), 1, null);
			} catch (RhinoException e) {
				Log.w("PageWebView", "script error: " + e.getMessage());
			} finally {
				Context.exit();
			}
		}
		final String json = value == null || value instanceof Undefined ? "null"
				: value instanceof CharSequence ? JSONObject.quote(value.toString()) : Context.toString(value);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(json));
		}
	}

	@Implementation
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(15 * view.getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(Color.rgb(0x22, 0x22, 0x22));
		int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
		shown = new StaticLayout(text, paint, Math.max(1, width - 2 * pad), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
		int height = Math.max(view.getMinimumHeight(), shown.getHeight() + 2 * pad);
		if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
			height = View.MeasureSpec.getSize(heightMeasureSpec);
		}
		ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
				ClassParameter.from(int.class, width), ClassParameter.from(int.class, height));
	}

	/** Takes the frame its parent gives, as the device's WebView does through its provider. */
	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewFrame.class, view).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	@Implementation
	protected void onDraw(Canvas canvas) {
		if (shown != null) {
			int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
			canvas.save();
			canvas.translate(pad, pad);
			shown.draw(canvas);
			canvas.restore();
		}
	}

	/** Runs a script in the page shown; an error goes to the log, as to a browser's console. */
	private void run(String script) {
		if (window == null) {
			return;
		}
		Context cx = enter();
		try {
			cx.evaluateString(window, script, getLastLoadedUrl(), 1, null);
		} catch (RhinoException e) {
			Log.w("PageWebView", "script error: " + e.getMessage());
		} finally {
			Context.exit();
		}
	}

	private static Context enter() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.getWrapFactory().setJavaPrimitiveWrap(false);
		return cx;
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(out);
			}
			return out.toString(StandardCharsets.UTF_8);
		} finally {
			c.disconnect();
		}
	}

	/** The page's document, as its scripts see it. */
	public static class Page {
		private final Document doc;

		Page(Document doc) {
			this.doc = doc;
		}

		public Node getElementById(String id) {
			Element e = doc.getElementById(id);
			return e == null ? null : new Node(e);
		}

		public Node[] getElementsByTagName(String tag) {
			Elements found = doc.getElementsByTag(tag);
			Node[] nodes = new Node[found.size()];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = new Node(found.get(i));
			}
			return nodes;
		}
	}

	/** An element of the page. */
	public static class Node {
		private final Element e;
		/** The handler a script set; nothing taps it. */
		public Object onclick;

		Node(Element e) {
			this.e = e;
		}

		public String getId() {
			return e.id();
		}

		public String getTagName() {
			return e.tagName().toUpperCase();
		}

		public String getSrc() {
			return e.absUrl("src");
		}

		public String getTextContent() {
			return e.wholeText();
		}

		public void setTextContent(String text) {
			e.text(text);
		}
	}
}
