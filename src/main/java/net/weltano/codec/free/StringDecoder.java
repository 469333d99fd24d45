package net.weltano.codec.free;

import java.io.UnsupportedEncodingException;

public class StringDecoder {
	// 1024-byte key applied after the blocks are unscrambled
	byte[] xorMask = new byte[1024];
	// order in which the bytes of each 1024-byte block are swapped back
	int[] permutation = new int[1024];
	// 1024-byte key applied before the blocks are unscrambled
	byte[] xorKey = new byte[1024];

	/**
	 * Works in place, so the caller's array is changed; input shorter than 24 bytes gives a
	 * negative array size.
	 */
	public String decode(byte[] encodedData) {

		int p, N, j, k, temp;

		int[] blockPermutation = new int[1024];

		N = encodedData.length;

		// The key index is k mod 1024 with k starting at 1, so byte 0 uses xorKey[1] and byte 1023
		// uses xorKey[0].
		for (k = 1; k <= N; k++) {
			p = k;
			while (p >= 1024)
				p -= 1024;
			encodedData[k - 1] ^= xorKey[p];
		}

		// undo the permutation block by block; a shorter last block only uses the indices that fit
		for (k = 0; k < N; k += 1024) {
			p = N - k;

			if (p > 1024)
				p = 1024;
			j = 0;
			for (temp = 0; temp <= 1023; temp++)
				if (permutation[temp] < p) {
					blockPermutation[j] = permutation[temp];
					j++;
				}
			p--;
			// Swaps go from the highest index down; running them in another order gives different
			// bytes.
			while (p >= 0) {
				temp = encodedData[p + k];
				encodedData[p + k] = encodedData[blockPermutation[p] + k];
				encodedData[blockPermutation[p] + k] = (byte) temp;
				p = p - 1;
			}
		}

		for (k = 1; k <= N; k++) {
			p = k;

			while (p >= 1024)
				p -= 1024;
			encodedData[k - 1] ^= xorMask[p];
		}

		// every block ends with 24 padding bytes that are dropped
		byte[] unpacked = new byte[N - ((N - 1) / 1024 * 24 + 24)];
		p = 0;
		for (k = 0; k<N ; k++) {
			temp = k / 1024 * 1024;
			j = N - temp;
			if (j > 1024)
				j = 1024;
			if (!(k < temp + j - 24)) {
				continue;
			}
			unpacked[p] = encodedData[k];
			
			p++;
		}

		try {
			return new String(unpacked, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "error while decoding";
		}
	}

}
