/*
 * Decides, for one intercepted request, whether to fail with 504, answer from the strategy's
 * cached response or proceed down the chain, and reports each outcome to the call's event
 * listener. The Companion helpers strip bodies before responses are attached as cacheResponse or
 * networkResponse, and they merge cached and network headers.
 */
package unnamed;

import java.net.HttpURLConnection;

public final class CacheInterceptor implements RequestInterceptor {
  public static final Companion companion = new Companion();

  public CacheInterceptor(ResponseCache cache) {
  }

  @Override
  public HttpResponse intercept(RequestInterceptor.Chain chain) {

    HttpCall call = chain.call();

    // No cached response is offered to the strategy.
    CachingStrategy strategy =
        new CachingStrategy.Factory(System.currentTimeMillis(), chain.request(), null).compute();
    HttpRequest networkRequest = strategy.networkRequest();
    HttpResponse cachedResponse = strategy.cacheResponse();

    // Only a RealHttpCall exposes an event listener; other calls, or a null listener, fall back to
    // HttpEventListener.NONE so the later callbacks need no null checks.
    HttpEventListener eventListener = (call instanceof RealHttpCall) ? ((RealHttpCall) call).eventListener() : null;
    if (eventListener == null) {
      eventListener = HttpEventListener.NONE;
    }

    // If we're forbidden from using the network and the cache is insufficient,  fail.
    if (networkRequest == null && cachedResponse == null) {
      // The synthetic 504 gets sentRequestAtMillis of -1 because no request went out, plus an
      // empty body so it can be read like any other response.
      HttpResponse build = new HttpResponse.Builder()
          .request(chain.request())
          .protocol(HttpProtocol.HTTP_1_1)
          .code(504)
          .message("Unsatisfiable Request (only-if-cached)")
          .body(HttpUtil.EMPTY_RESPONSE)
          .sentRequestAtMillis(-1L)
          .receivedResponseAtMillis(System.currentTimeMillis())
          .build();
      eventListener.satisfactionFailure(call, build);
      return build;
    }

    // If we don't need the network, we're done.
    if (networkRequest == null) {
      // The cached response is returned with a body-less copy of itself attached as cacheResponse.
      HttpResponse build = cachedResponse.newBuilder()
          .cacheResponse(companion.withoutBody(cachedResponse))
          .build();
      eventListener.cacheHit(call, build);
      return build;
    }


    // A strategy that yields both a network request and a cached response means a conditional
    // request, and the listener is told before the network call is made.
    if (cachedResponse != null) {
      eventListener.cacheConditionalHit(call, cachedResponse);
    }

    HttpResponse networkResponse = chain.proceed(networkRequest);

    // If we have a cache response too, then we're doing a conditional get.
    if (cachedResponse != null) {
      if (networkResponse != null && networkResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
        HttpResponse.Builder builder = cachedResponse.newBuilder();
        builder.headers(companion.combineHeaders(cachedResponse.headers(), networkResponse.headers()))
            .sentRequestAtMillis(networkResponse.sentRequestAtMillis())
            .receivedResponseAtMillis(networkResponse.receivedResponseAtMillis())
            .cacheResponse(companion.withoutBody(cachedResponse))
            .networkResponse(companion.withoutBody(networkResponse))
            .build();
        networkResponse.body().close();
        // There is no cache to record the conditional hit in.
        throw new NullPointerException();
      }
      // For any status other than 304, the network response replaces the cached one, so the cached
      // body is closed.
      HttpResponseBody body = cachedResponse.body();
      if (body != null) HttpUtil.closeQuietly(body);
    }

    // Both attachments are body-less copies; with no cached response, withoutBody returns null and
    // cacheResponse is set to null.
    HttpResponse response = networkResponse.newBuilder()
        .cacheResponse(companion.withoutBody(cachedResponse))
        .networkResponse(companion.withoutBody(networkResponse))
        .build();

    
    return response;
  }

  public static final class Companion {
    private Companion() {
    }

    /** Combines cached headers with network headers. */
    private HttpHeaders combineHeaders(HttpHeaders cachedHeaders, HttpHeaders networkHeaders) {
      HttpHeaders.Builder result = new HttpHeaders.Builder();

      // A cached header is kept if it is a content header, is not end-to-end, or has no network
      // counterpart. Example: cached Content-Type a and ETag x with network ETag y and Connection
      // close yields Content-Type a and ETag y.
      for (int i = 0, size = cachedHeaders.size(); i < size; i++) {
        String fieldName = cachedHeaders.name(i);
        String value = cachedHeaders.value(i);
        if (kotlin.text.e.l("Warning", fieldName, true) && kotlin.text.e.x(value, "1", false, 2, null)) {
          continue; // Drop 100-level freshness warnings.
        }
        if (isContentHeader(fieldName) || !isEndToEndHeader(fieldName) || networkHeaders.get(fieldName) == null) {
          result.addLenient(fieldName, value);
        }
      }

      // Every end-to-end, non-content network header is added, which covers exactly those the
      // first loop dropped for having a network counterpart.
      for (int i = 0, size = networkHeaders.size(); i < size; i++) {
        String fieldName = networkHeaders.name(i);
        if (!isContentHeader(fieldName) && isEndToEndHeader(fieldName)) {
          result.addLenient(fieldName, networkHeaders.value(i));
        }
      }

      return result.build();
    }

    private boolean isContentHeader(String fieldName) {
      return kotlin.text.e.l("Content-Length", fieldName, true) ||
          kotlin.text.e.l("Content-Encoding", fieldName, true) ||
          kotlin.text.e.l("Content-Type", fieldName, true);
    }

    /**
     * Returns false for the eight hop-by-hop names listed; any other name counts as end-to-end.
     */
    private boolean isEndToEndHeader(String name) {
      return !kotlin.text.e.l("Connection", name, true) &&
          !kotlin.text.e.l("Keep-Alive", name, true) &&
          !kotlin.text.e.l("Proxy-Authenticate", name, true) &&
          !kotlin.text.e.l("Proxy-Authorization", name, true) &&
          !kotlin.text.e.l("TE", name, true) &&
          !kotlin.text.e.l("Trailers", name, true) &&
          !kotlin.text.e.l("Transfer-Encoding", name, true) &&
          !kotlin.text.e.l("Upgrade", name, true);
    }

    /**
     * Returns the response unchanged when it is null or has no body; otherwise returns a copy
     * whose body is null.
     */
    private HttpResponse withoutBody(HttpResponse response) {
      return (response != null ? response.body() : null) != null
          ? response.newBuilder().body(null).build()
          : response;
    }
  }
}
