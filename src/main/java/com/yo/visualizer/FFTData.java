/*
 * Carries one byte array in a public field, keeping the given reference.
 */
package com.yo.visualizer;

public class FFTData {
	public byte[] bytes;

	public FFTData(byte[] bytes) {
		this.bytes = bytes;
	}
}
