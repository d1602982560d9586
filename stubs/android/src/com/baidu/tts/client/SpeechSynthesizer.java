// Stand-in for the Baidu TTS SDK's SpeechSynthesizer: hands speech on to Android's TextToSpeech.
package com.baidu.tts.client;

import java.util.Locale;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SpeechSynthesizer {
	private static SpeechSynthesizer instance;

	private TextToSpeech tts;
	private boolean paused;
	private int utteranceCount;

	private SpeechSynthesizer() {
	}

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null) {
			instance = new SpeechSynthesizer();
		}
		return instance;
	}

	public void setContext(Context context) {
		if (tts != null) {
			tts.shutdown();
		}
		// onInit comes once the engine is bound, after the constructor has returned
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS && tts != null) {
					tts.setLanguage(Locale.CHINA);
				}
			}
		});
	}

	public int speak(String text) {
		if (tts == null || paused) {
			return -1;
		}
		tts.speak(text, TextToSpeech.QUEUE_ADD, null, "utterance-" + (++utteranceCount));
		return 0;
	}

	public int pause() {
		if (tts != null) {
			// Pausing here stops and drops queued speech, so resume replays nothing, whereas the
			// Baidu SDK's pause keeps its place for resume.
			tts.stop();
		}
		paused = true;
		return 0;
	}

	public int resume() {
		paused = false;
		return 0;
	}

	public void release() {
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		synchronized (SpeechSynthesizer.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
