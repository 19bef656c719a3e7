/*
 * A WebViewClient that turns page lifecycle, error and navigation events into callbacks set by the
 * host. Every callback starts as a no-op, so events that arrive before the setters run do nothing.
 * Received errors are split by connectivity: online errors on the main frame or a support URL fire
 * onLoadError, and any error while offline sets errorOccurred and fires onFatalError. Links to the
 * new-request path or to three social sites go to callbacks and do not load in the WebView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AppWebViewClient extends WebViewClient {
	/**
	 * Queried only in onReceivedError, to tell a recoverable load error from an offline one.
	 */
	private final ConnectivityChecker connectivity;
	private boolean errorOccurred;
	private Function0 onNewRequest;
	private Function0 onFatalError;
	private Function0 onLoadError;
	private Function0 onPageLoaded;
	private Function0 onPageStart;
	private Function1<Uri, Unit> onSocialLink;

	public AppWebViewClient(ConnectivityChecker connectivity) {
		super();
		this.connectivity = connectivity;
		this.onPageStart = AppWebViewClient::noOpPageStart;
		this.onPageLoaded = AppWebViewClient::noOpPageFinished;
		this.onLoadError = AppWebViewClient::noOpLoadError;
		this.onFatalError = AppWebViewClient::noOpFatalError;
		this.onNewRequest = AppWebViewClient::noOpNewRequest;
		this.onSocialLink = AppWebViewClient::noOpSocialLink;
		// Starts false. This class only ever sets it to true, on an offline error, so only the
		// setter clears it.
		this.errorOccurred = false;
	}

	public final boolean getErrorOccurred() {
		return this.errorOccurred;
	}

	public final void setErrorOccurred(boolean errorOccurred) {
		this.errorOccurred = errorOccurred;
	}

	public final void setOnLoadError(Function0 onLoadError) {
		// getClass() throws NullPointerException on null, so no callback can be reset to null. The
		// same check guards the other setters and the overrides.
		onLoadError.getClass();
		this.onLoadError = onLoadError;
	}

	public final void setOnPageLoaded(Function0 onPageLoaded) {
		onPageLoaded.getClass();
		this.onPageLoaded = onPageLoaded;
	}

	public final void setOnPageStart(Function0 onPageStart) {
		onPageStart.getClass();
		this.onPageStart = onPageStart;
	}

	public final void setOnFatalError(Function0 onFatalError) {
		onFatalError.getClass();
		this.onFatalError = onFatalError;
	}

	public final void setOnNewRequest(Function0 onNewRequest) {
		onNewRequest.getClass();
		this.onNewRequest = onNewRequest;
	}

	public final void setOnSocialLink(Function1<Uri, Unit> onSocialLink) {
		onSocialLink.getClass();
		this.onSocialLink = onSocialLink;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.getClass();
		url.getClass();
		super.onPageFinished(view, url);
		// Page-loaded also fires from both error handlers below, so anything driven by it ends
		// whether or not the load succeeded.
		this.onPageLoaded.invoke();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.onPageStart.invoke();
	}

	public static Unit noOpPageStart() {
		return Unit.INSTANCE;
	}

	public static Unit noOpPageFinished() {
		return Unit.INSTANCE;
	}

	public static Unit noOpLoadError() {
		return Unit.INSTANCE;
	}

	public static Unit noOpFatalError() {
		return Unit.INSTANCE;
	}

	public static Unit noOpNewRequest() {
		return Unit.INSTANCE;
	}

	public static Unit noOpSocialLink(Uri uri) {
		uri.getClass();
		return Unit.INSTANCE;
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		view.getClass();
		request.getClass();
		error.getClass();
		super.onReceivedError(view, request, error);
		// Fires before the error is classified, for every error, including subresource errors that
		// are otherwise ignored.
		this.onPageLoaded.invoke();
		if (this.connectivity.isConnected()) {
			String myUrlName = request.getUrl().toString();
			myUrlName.getClass();
			// While online, a failed subresource returns silently unless its URL contains the
			// support host. For example, a broken image on another host reaches neither error
			// callback, while any main-frame failure reaches onLoadError.
			if (myUrlName.contains("support.example") != true) {
				if (request.isForMainFrame() != true) {
					return;
				}
			}
			this.onLoadError.invoke();
		} else {
			// Offline: the flag stays true until the host clears it through the setter.
			this.errorOccurred = true;
			this.onFatalError.invoke();
		}
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		view.getClass();
		request.getClass();
		errorResponse.getClass();
		super.onReceivedHttpError(view, request, errorResponse);
		// Any HTTP error status fires both callbacks, with no main-frame or connectivity
		// filtering, so a failing subresource also triggers onLoadError.
		this.onPageLoaded.invoke();
		this.onLoadError.invoke();
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		view.getClass();
		request.getClass();
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		view.getClass();
		request.getClass();
		Uri url = request.getUrl();
		String urlString = null;
		if (url != null) {
			urlString = url.toString();
		}
		// If the request headers lack Accept-Language, the default locale's tag (such as "en-US")
		// is put into the map that getRequestHeaders returns. The previous value is discarded.
		boolean hasLanguageHeader = false;
		if (request.getRequestHeaders() != null) {
			Map requestHeaders = request.getRequestHeaders();
			requestHeaders.getClass();
			hasLanguageHeader = requestHeaders.keySet().contains("Accept-Language");
		}
		if (!hasLanguageHeader) {
			String languageTag = Locale.getDefault().toLanguageTag();
			Map requestHeaders = request.getRequestHeaders();
			if (requestHeaders != null) {
				String previousLanguage = (String) requestHeaders.put("Accept-Language", languageTag);
			}
		}
		if (urlString != null) {
			if (urlString.contains("/requests/new")) {
				this.onNewRequest.invoke();
				return true;
			}
			if (urlString.contains("facebook.com")
					|| urlString.contains("youtube.com")
					|| urlString.contains("instagram.com")
			) {
				this.onSocialLink.invoke(Uri.parse(urlString));
				return true;
			}
		}
		// Any other URL, including a null one, gets the default handling.
		return super.shouldOverrideUrlLoading(view, request);
	}
}
