// Stand-in for the microphone-to-MP3 recorder com.buihha.audiorecorder.Mp3Recorder: it captures no sound but, on
// stop, writes a valid silent MP3 (MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono) as long as the take into the given file.
package com.buihha.audiorecorder;

import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
	// 144 * 32000 / 32000 bytes per frame, 1152 samples (36 ms) each
	private static final int FRAME = 144;
	private final String path;
	private FileOutputStream out;
	private long start;

	public Mp3Recorder(String path) {
		this.path = path;
	}

	public void startRecording() throws IOException {
		if (out == null) {
			out = new FileOutputStream(path);
			start = System.currentTimeMillis();
		}
	}

	public void stopRecording() throws IOException {
		if (out == null) {
			return;
		}
		long frames = Math.max(1, (System.currentTimeMillis() - start) * 32000 / 1152 / 1000);
		byte[] frame = new byte[FRAME];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x18;
		frame[3] = (byte) 0xC0;
		try {
			for (long i = 0; i < frames; i++) {
				out.write(frame);
			}
		} finally {
			out.close();
			out = null;
		}
	}
}
