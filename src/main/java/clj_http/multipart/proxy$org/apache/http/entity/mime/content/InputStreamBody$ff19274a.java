/*
 * Gives a multipart InputStreamBody part the same dispatch through a Clojure function map. Each
 * override looks up a function under its method name and calls it with this part and the
 * arguments; otherwise it uses the InputStreamBody behaviour. The constructors pass the stream,
 * content type or MIME type, and filename straight to the superclass, so the map is only installed
 * afterwards through __initClojureFnMappings. writeTo and clone rethrow any Throwable unwrapped
 * through sneakyThrow.
 */
package clj_http.multipart.proxy$org.apache.http.entity.mime.content;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

public class InputStreamBody$ff19274a extends InputStreamBody implements IProxy {
	private volatile IPersistentMap __clojureFnMap;

	/**
	 * The map field is still null here, so any overridden method reached before
	 * __initClojureFnMappings runs falls back to InputStreamBody.
	 */
	public InputStreamBody$ff19274a(InputStream in, String mimeType, String filename) {
		super(in, mimeType, filename);
	}

	public InputStreamBody$ff19274a(InputStream in, String filename) {
		super(in, filename);
	}

	public InputStreamBody$ff19274a(InputStream in, ContentType contentType,
			String filename) {
		super(in, contentType, filename);
	}

	public InputStreamBody$ff19274a(InputStream in, ContentType contentType) {
		super(in, contentType);
	}

	@Override
	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}

	@Override
	public void __updateClojureFnMappings(IPersistentMap m) {
		// Needs __initClojureFnMappings to have run first; the entries of m are merged into a new
		// map, replacing existing functions under the same names.
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}

	@Override
	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	@Override
	public Object clone() {
		try {
			IFn fn = (IFn) RT.get(__clojureFnMap, "clone");
			return (fn != null) ? fn.invoke(this) : super.clone();
		} catch (Throwable t) {
			throw InputStreamBody$ff19274a.<RuntimeException>sneakyThrow(t);
		}
	}

	@Override
	public String getFilename() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getFilename");
		return (fn != null) ? (String) fn.invoke(this) : super.getFilename();
	}

	@Override
	public String getMediaType() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getMediaType");
		return (fn != null) ? (String) fn.invoke(this) : super.getMediaType();
	}

	@Override
	public String getSubType() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getSubType");
		return (fn != null) ? (String) fn.invoke(this) : super.getSubType();
	}

	@Override
	public long getContentLength() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getContentLength");
		// A mapped function may return any Number, which is converted with longValue, so 12.9
		// gives 12.
		return (fn != null) ? ((Number) fn.invoke(this)).longValue() : super
				.getContentLength();
	}

	@Override
	public void writeTo(OutputStream out) {
		// InputStreamBody.writeTo declares IOException while this override declares none, so the
		// try lets a write failure or a mapped function's exception leave unchanged through
		// sneakyThrow.
		try {
			IFn fn = (IFn) RT.get(__clojureFnMap, "writeTo");
			if (fn != null) {
				fn.invoke(this, out);
			} else {
				super.writeTo(out);
			}
		} catch (Throwable t) {
			throw InputStreamBody$ff19274a.<RuntimeException>sneakyThrow(t);
		}
	}

	@Override
	public String getTransferEncoding() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getTransferEncoding");
		return (fn != null) ? (String) fn.invoke(this) : super
				.getTransferEncoding();
	}

	@Override
	public String getCharset() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getCharset");
		return (fn != null) ? (String) fn.invoke(this) : super.getCharset();
	}

	@Override
	public ContentType getContentType() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getContentType");
		return (fn != null) ? (ContentType) fn.invoke(this) : super
				.getContentType();
	}

	@Override
	public String toString() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "toString");
		return (fn != null) ? (String) fn.invoke(this) : super.toString();
	}

	@Override
	public String getMimeType() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getMimeType");
		return (fn != null) ? (String) fn.invoke(this) : super.getMimeType();
	}

	@Override
	public boolean equals(Object other) {
		IFn fn = (IFn) RT.get(__clojureFnMap, "equals");
		// A mapped equals must return a Boolean; nil fails the cast instead of meaning false.
		return (fn != null) ? ((Boolean) fn.invoke(this, other)).booleanValue()
				: super.equals(other);
	}

	@Override
	public InputStream getInputStream() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "getInputStream");
		return (fn != null) ? (InputStream) fn.invoke(this) : super
				.getInputStream();
	}

	@Override
	public int hashCode() {
		IFn fn = (IFn) RT.get(__clojureFnMap, "hashCode");
		return (fn != null) ? ((Number) fn.invoke(this)).intValue() : super
				.hashCode();
	}

	/**
	 * Throws t as given: the erased cast to T does nothing at run time, and callers choose
	 * RuntimeException as T so the throw passes the checked-exception rules.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable t) throws T {
		throw (T) t;
	}
}
