/*
 * Holds one byte array in a public field, keeping the passed reference.
 */
package com.yo.visualizer;

public class AudioData {

	public byte[] bytes;
	public AudioData(byte[] bytes) {
		this.bytes = bytes;
	}

}
