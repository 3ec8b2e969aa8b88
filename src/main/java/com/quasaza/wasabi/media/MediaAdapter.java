/*
 * Java wrapper around a native media adapter reached through the jni MediaAdapter class. The
 * constructor opens the native side with a Config and keeps the returned handle. adapt starts a
 * PlaylistProxy and passes it with the Params to native adapt. It keeps the proxy on the returned
 * PlaybackInfo only when native reports DRM content and stops it otherwise. close stops the proxy
 * held in the field, if any, then closes the native handle. Each native result code passes through
 * ErrorCodeException.checkResult, and adapt and close are synchronized on the instance.
 */
package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

import java.util.EnumSet;

public class MediaAdapter {

	public enum LicenseType {
		STREAMING_LICENSE,
		PERSISTENT_LICENSE
	}

	public enum DrmType {
		PREFER_NATIVE_DRM,
		ONLY_NATIVE_DRM,
 		ONLY_MARLIN_DRM
	}

	public static class Config {
		public LicenseType licenseType;
		public DrmType drmType;
	}

	public static class Params {
		public EnumSet<PlaylistProxy.Flags> flags;
		public String tokenUrl;
		public String mediaSource;
		public Object handler;
		public PlaylistProxy.MediaSourceType mediaSourceType;
		public PlaylistProxyListener listener;
		public PlaylistProxy.MediaSourceParams mediaSourceParams;
	}

	public static class PlaybackInfo {
		public String tokenUrl;
		public String contentUrl;
		public PlaylistProxy playlistProxy = null;
	}

	public MediaAdapter(Config config) throws ErrorCodeException {
		// One-element arrays serve as out-parameters; native code writes the handle into slot 0.
		long handle[] = new long[1];
		ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaAdapter.open(config, handle));
		
		nativeHandle = handle[0];
		playlistProxy = null;
	}

	public synchronized PlaybackInfo adapt(Params params) throws ErrorCodeException, NullPointerException {
		PlaylistProxy ps = new PlaylistProxy(params.flags,
				params.listener,
				params.handler);
		ps.start();
		
		// Out-parameters filled by native adapt.
		Boolean isDrm[] = new Boolean[1];
		PlaybackInfo playbackInfo[] = new PlaybackInfo[1];
		try {
			ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaAdapter.adapt(nativeHandle,
					params,
					ps,
					isDrm,
					playbackInfo));

			// Unboxing throws NullPointerException if native leaves the slot empty. The catch
			// below handles that as a RuntimeException, stopping the proxy and rethrowing.
			boolean drm = isDrm[0];
			PlaybackInfo info = playbackInfo[0];

			if (drm) {
				// The running proxy is handed to the caller through the PlaybackInfo. close() does
				// not reach it, because adapt never assigns the playlistProxy field.
				info.playlistProxy = ps;
			}
			else {
				ps.stop();
				info.playlistProxy = null;
			}

			return info;
		} catch (ErrorCodeException | RuntimeException e) {
			// A failed adapt hands the proxy to no one, so it is stopped here.
			ps.stop();
			throw e;
		}
	}
	
	public synchronized void close() throws ErrorCodeException {
		if (playlistProxy != null) {
			playlistProxy.stop();
			playlistProxy = null;
		}
		
		ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.MediaAdapter.close(nativeHandle));
		// Reached only when native close succeeds; if checkResult throws, the handle is kept.
		nativeHandle = 0;
	}
	
	public long nativeHandle;
	public PlaylistProxy playlistProxy;
}
