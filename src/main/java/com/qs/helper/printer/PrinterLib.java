/*
 * Turns an Android bitmap into printer raster bytes: each pixel becomes one bit by luminance, bits
 * are packed eight per byte, between 1 and 24 blank rows are appended so the height is a multiple
 * of 24, and every row gets a four-byte prefix. getBitmapData drives the process and calls
 * encodeYUV420SP for the per-pixel thresholding.
 */
package com.qs.helper.printer;

import android.graphics.Bitmap;

public class PrinterLib {

	public static byte[] encodeYUV420SP(int[] rgba, int width, int height) {
		final int frameSize = width * height;

		int[] U = new int[frameSize];
		int[] V = new int[frameSize];

		final int uvwidth = width / 2;
		int r, g, b, y, a;
		int index = 0;
		byte[] yuv = new byte[frameSize];

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				a = (rgba[index] & 0xff000000) >> 24;
				r = (rgba[index] & 0xff0000) >> 16;
				g = (rgba[index] & 0xff00) >> 8;
				b = rgba[index] & 0xff;

				// Worked example: black gives 16, so the bit is 1; white gives 235, which narrows
				// to -21, so the bit is 0; only luma up to 127 sets the bit.
				y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;

				y = y < 0 ? 0 : (y > 255 ? 255 : y);
				// the value is compared after narrowing to a signed byte
				yuv[index++] = (byte) y > 0 ? (byte) 1 : (byte) 0;
			}
		}

		return yuv;
	}

	public static byte[] getBitmapData(Bitmap src) {
		if (null != src) {
			int w = src.getWidth();
			int h = src.getHeight();
			int[] pixels = new int[w * h];
			src.getPixels(pixels, 0, w, 0, 0, w, h);
			// The bitmap is recycled here, so callers cannot use src after this call.
			src.recycle();
			byte[] data = encodeYUV420SP(pixels, w, h);
			int pixelLength = w * h;
			int daleLen = pixelLength / 8;
			byte[] output = new byte[(pixelLength + 7) / 8];
			int i = 0, j = 0;
			int index0 = 7, values = 0;
			// pack eight 1-bit pixels into each byte, most significant bit first
			for (i = 0; i < pixelLength; i++) {
				values += (byte) (data[i] << index0);
				index0 -= 1;
				if (index0 < 0) {
					index0 = 7;
				}
				if (i % 8 == 7) {
					output[j] = (byte) values;
					values = 0;
					j++;
				}
			}
			if (index0 != 7) {
				output[j] = (byte) values;
			}
			// With h of 100, dot is 20 and hei 120; with h of 48, a full 24 blank rows are still
			// added.
			int r = h % 24;
			int dot = 24 - r;
			int hei = h + dot;
			int m = w / 8;
			byte[] addBit = new byte[dot * m];
			byte[] newRasBits = new byte[daleLen + addBit.length];
			System.arraycopy(output, 0, newRasBits, 0, daleLen);
			System.arraycopy(addBit, 0, newRasBits, daleLen, addBit.length);
			int bj = 0;
			int AbitWitdth = m + 4;
			byte[] temp = new byte[AbitWitdth * hei];
			byte[] head = new byte[] { 0x1f, 0x10, (byte) m, 0x00 };
			// every output row is the 4-byte head followed by m bytes of pixels
			for (int R = 0; R < hei; R++) {
				int tempR = R * AbitWitdth;
				System.arraycopy(head, 0, temp, tempR, 4);
				System.arraycopy(newRasBits, bj, temp, tempR + 4, m);
				bj += m;
			}
			return temp;
		}
		return null;
	}
}
