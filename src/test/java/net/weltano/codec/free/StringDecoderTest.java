/*
 * Checks that decode inverts a local encoder under seeded random key material, and that input
 * shorter than 24 bytes throws.
 */
package net.weltano.codec.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class StringDecoderTest {
	@Test
	public void decodesTwoBlocksWithShorterLast() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 100; i++)
			text.append("Grüße ").append(i).append(" € ");
		StringDecoder decoder = new StringDecoder();
		Random random = new Random(7);
		random.nextBytes(decoder.xorKey);
		random.nextBytes(decoder.xorMask);
		int[] p = decoder.permutation;
		for (int i = 0; i < 1024; i++)
			p[i] = i;
		// This is a Fisher-Yates shuffle, so permutation holds each value from 0 to 1023 exactly
		// once.
		for (int i = 1023; i > 0; i--) {
			int j = random.nextInt(i + 1), t = p[i];
			p[i] = p[j];
			p[j] = t;
		}
		byte[] data = encode(decoder, text.toString().getBytes(StandardCharsets.UTF_8));
		assertEquals(text.toString(), decoder.decode(data));
	}

	@Test(expected = NegativeArraySizeException.class)
	public void inputShorterThanPaddingFails() {
		new StringDecoder().decode(new byte[23]);
	}

	// undoes decode's steps in reverse: 1000 bytes of text and 24 of padding a block, mask, swaps, key
	private static byte[] encode(StringDecoder decoder, byte[] text) {
		// Here the text is 1490 UTF-8 bytes, giving 2 blocks and n = 1490 + 48 = 1538, so the last
		// block is 514 bytes.
		int blocks = (text.length + 999) / 1000, n = text.length + 24 * blocks;
		byte[] data = new byte[n];
		for (int b = 0; b < blocks; b++)
			System.arraycopy(text, b * 1000, data, b * 1024, Math.min(1000, text.length - b * 1000));
		xor(data, decoder.xorMask);
		for (int k = 0; k < n; k += 1024) {
			int length = Math.min(1024, n - k), j = 0;
			// ktp keeps the permutation's values below length in their original order, so a short
			// last block still gets a full permutation of its own indexes.
			int[] ktp = new int[length];
			for (int v : decoder.permutation)
				if (v < length)
					ktp[j++] = v;
			for (int i = 0; i < length; i++) {
				byte t = data[k + i];
				data[k + i] = data[k + ktp[i]];
				data[k + ktp[i]] = t;
			}
		}
		xor(data, decoder.xorKey);
		return data;
	}

	private static void xor(byte[] data, byte[] key) {
		// Byte i uses key[(i + 1) % 1024], so byte 1023 uses key[0].
		for (int k = 1; k <= data.length; k++)
			data[k - 1] ^= key[k % 1024];
	}
}
