/*
 * Routes each overridable method of an Apache HttpClient request through a Clojure function map.
 * Every override looks up a function under its own method name and calls it with this object
 * followed by the original arguments; if none is found, it runs the HttpRequestBase behaviour. The
 * map is installed by __initClojureFnMappings and later merged by __updateClojureFnMappings, and
 * because it is read on every call, replacing it changes behaviour at once. Until a map is
 * installed, RT.get on null finds nothing, so every method except getMethod uses the superclass.
 * getMethod has no fallback and throws UnsupportedOperationException when unmapped.
 */
package clj_http.core.proxy$org.apache.http.client.methods;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.concurrent.Cancellable;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.params.HttpParams;

public class HttpRequestBase$ff19274a extends HttpRequestBase implements IProxy {
	/**
	 * Volatile so that a map installed or merged on one thread is seen by calls on other threads;
	 * it is null until __initClojureFnMappings runs.
	 */
	private volatile IPersistentMap __clojureFnMap;

	@Override
	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}

	@Override
	public void __updateClojureFnMappings(IPersistentMap m) {
		// Requires a prior __initClojureFnMappings, since cons is called on the current map.
		// Consing a map merges its entries into a new map, and later keys win: {"abort" f} updated
		// with {"abort" g, "reset" h} sends abort to g and reset to h.
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}

	@Override
	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	@Override
	public void abort() {
		// Keys are the plain Java method name strings, and a key whose value is nil counts as
		// absent and falls back to super.
		IFn fn = (IFn) RT.get(__clojureFnMap, "abort");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.abort();
		}
	}

	@Override
	public Object clone() {
		try {
			IFn fn = (IFn) RT.get(__clojureFnMap, "clone");
			// HttpRequestBase.clone declares CloneNotSupportedException, and a mapped function may
			// throw anything, so both paths sit inside the try.
			return (fn != null) ? fn.invoke(this) : super.clone();
		} catch (Throwable t) {
			// Rethrows the original Throwable without wrapping, so callers see the same exception
			// type even though this override declares none.
			throw HttpRequestBase$ff19274a.<RuntimeException>sneakyThrow(t);
		}
	}

	@Override
	public void setHeader(String name, String value) {
		// Both setHeader overloads share the key "setHeader", so one mapped function must accept
		// either (request, name, value) or (request, header); addHeader and headerIterator share
		// keys the same way.
		IFn fn = (IFn) RT.get(__clojureFnMap, "setHeader");
		if (fn != null) {
			fn.invoke(this, name, value);
		} else {
			super.setHeader(name, value);
		}
	}

	@Override
	public void removeHeaders(String name) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "removeHeaders");
		if (fn != null) {
			fn.invoke(this, name);
		} else {
			super.removeHeaders(name);
		}
	}

	@Override
	public void setURI(URI uri) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setURI");
		if (fn != null) {
			fn.invoke(this, uri);
		} else {
			super.setURI(uri);
		}
	}

	@Override
	public boolean isAborted() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "isAborted");
		// A mapped function must return a java.lang.Boolean; nil or any other type fails the cast
		// or unboxing here rather than reading as false.
		return (fn != null) ? ((Boolean) fn.invoke(this)).booleanValue()
				: super.isAborted();
	}

	@Override
	public HttpParams getParams() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getParams");
		return (fn != null) ? (HttpParams) fn.invoke(this) : super.getParams();
	}

	@Override
	public Header getLastHeader(String name) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getLastHeader");
		return (fn != null) ? (Header) fn.invoke(this, name) : super
				.getLastHeader(name);
	}

	@Override
	public RequestLine getRequestLine() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getRequestLine");
		return (fn != null) ? (RequestLine) fn.invoke(this) : super
				.getRequestLine();
	}

	@Override
	public void completed() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "completed");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.completed();
		}
	}

	@Override
	public void setReleaseTrigger(ConnectionReleaseTrigger trigger) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setReleaseTrigger");
		if (fn != null) {
			fn.invoke(this, trigger);
		} else {
			super.setReleaseTrigger(trigger);
		}
	}

	@Override
	public void started() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "started");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.started();
		}
	}

	@Override
	public void setCancellable(Cancellable cancellable) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setCancellable");
		if (fn != null) {
			fn.invoke(this, cancellable);
		} else {
			super.setCancellable(cancellable);
		}
	}

	@Override
	public Header getFirstHeader(String name) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getFirstHeader");
		return (fn != null) ? (Header) fn.invoke(this, name) : super
				.getFirstHeader(name);
	}

	@Override
	public void setHeader(Header header) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setHeader");
		if (fn != null) {
			fn.invoke(this, header);
		} else {
			super.setHeader(header);
		}
	}

	@Override
	public HeaderIterator headerIterator(String name) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "headerIterator");
		return (fn != null) ? (HeaderIterator) fn.invoke(this, name) : super
				.headerIterator(name);
	}

	@Override
	public void addHeader(Header header) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "addHeader");
		if (fn != null) {
			fn.invoke(this, header);
		} else {
			super.addHeader(header);
		}
	}

	@Override
	public void setConfig(RequestConfig config) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setConfig");
		if (fn != null) {
			fn.invoke(this, config);
		} else {
			super.setConfig(config);
		}
	}

	@Override
	public void setHeaders(Header[] headers) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setHeaders");
		if (fn != null) {
			// The array is passed as a single argument, not spread into separate ones.
			fn.invoke(this, headers);
		} else {
			super.setHeaders(headers);
		}
	}

	@Override
	public void removeHeader(Header header) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "removeHeader");
		if (fn != null) {
			fn.invoke(this, header);
		} else {
			super.removeHeader(header);
		}
	}

	@Override
	public void setConnectionRequest(ClientConnectionRequest request) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setConnectionRequest");
		if (fn != null) {
			fn.invoke(this, request);
		} else {
			super.setConnectionRequest(request);
		}
	}

	@Override
	public void releaseConnection() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "releaseConnection");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.releaseConnection();
		}
	}

	@Override
	public Header[] getHeaders(String name) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getHeaders");
		// The mapped function must return a real Header array; a Clojure vector or list fails this
		// cast.
		return (fn != null) ? (Header[]) fn.invoke(this, name) : super
				.getHeaders(name);
	}

	@Override
	public void setParams(HttpParams params) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setParams");
		if (fn != null) {
			fn.invoke(this, params);
		} else {
			super.setParams(params);
		}
	}

	@Override
	public String toString() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "toString");
		return (fn != null) ? (String) fn.invoke(this) : super.toString();
	}

	@Override
	public boolean containsHeader(String name) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "containsHeader");
		return (fn != null) ? ((Boolean) fn.invoke(this, name)).booleanValue()
				: super.containsHeader(name);
	}

	@Override
	public boolean equals(Object other) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "equals");
		return (fn != null) ? ((Boolean) fn.invoke(this, other)).booleanValue()
				: super.equals(other);
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getProtocolVersion");
		return (fn != null) ? (ProtocolVersion) fn.invoke(this) : super
				.getProtocolVersion();
	}

	@Override
	public RequestConfig getConfig() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getConfig");
		return (fn != null) ? (RequestConfig) fn.invoke(this) : super
				.getConfig();
	}

	@Override
	public void addHeader(String name, String value) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "addHeader");
		if (fn != null) {
			fn.invoke(this, name, value);
		} else {
			super.addHeader(name, value);
		}
	}

	@Override
	public int hashCode() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "hashCode");
		// Any Number is accepted and narrowed with intValue, so a Long such as 4294967297 becomes
		// 1.
		return (fn != null) ? ((Number) fn.invoke(this)).intValue() : super
				.hashCode();
	}

	@Override
	public Header[] getAllHeaders() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getAllHeaders");
		return (fn != null) ? (Header[]) fn.invoke(this) : super
				.getAllHeaders();
	}

	@Override
	public void reset() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "reset");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.reset();
		}
	}

	@Override
	public void setProtocolVersion(ProtocolVersion version) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "setProtocolVersion");
		if (fn != null) {
			fn.invoke(this, version);
		} else {
			super.setProtocolVersion(version);
		}
	}

	@Override
	public HeaderIterator headerIterator() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "headerIterator");
		return (fn != null) ? (HeaderIterator) fn.invoke(this) : super
				.headerIterator();
	}

	@Override
	public URI getURI() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getURI");
		return (fn != null) ? (URI) fn.invoke(this) : super.getURI();
	}

	@Override
	public String getMethod() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getMethod");
		// HttpRequestBase leaves getMethod abstract, so there is no superclass call to fall back
		// to, and a mapping for "getMethod" is required before the request is used.
		if (fn != null) {
			return (String) fn.invoke(this);
		} else {
			throw new UnsupportedOperationException("getMethod");
		}
	}

	/**
	 * The cast to T is unchecked and erased, so nothing is checked at run time and t is thrown as
	 * is. Callers fix T as RuntimeException, which lets any Throwable leave a method that declares
	 * no checked exceptions. The RuntimeException return type is never produced, but it lets
	 * callers write throw sneakyThrow(t) to end the path.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable t) throws T {
		throw (T) t;
	}
}
