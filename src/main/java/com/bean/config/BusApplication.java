/*
 * Application startup that fills AppConfig's shared fields before any activity uses them: the
 * context, a cache path ending in a slash, the camera file, the speech synthesizer and a default
 * image loader configuration.
 */
package com.bean.config;

import android.app.Application;

import com.baidu.tts.client.SpeechSynthesizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class BusApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.context = this;
		AppConfig.cache = getCacheDir().getAbsolutePath() + "/";
		AppConfig.cameraFile = new File(getExternalCacheDir(), "camera.jpg");
		AppConfig.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		AppConfig.mSpeechSynthesizer.setContext(this);
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
