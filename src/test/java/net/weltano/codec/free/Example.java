/*
 * Loads key material from the file named by args[0] into a StringDecoder, then decodes the whole
 * file named by args[1] and prints the result.
 */
package net.weltano.codec.free;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Example {
	public static void main(String[] args) throws Exception {
		StringDecoder decoder = new StringDecoder();
		try (DataInputStream in = new DataInputStream(new FileInputStream(args[0]))) {
			// The key file is read in a fixed order: xorMask, then 1024 big-endian ints for
			// permutation, then xorKey.
			in.readFully(decoder.xorMask);
			for (int i = 0; i < 1024; i++)
				decoder.permutation[i] = in.readInt();
			in.readFully(decoder.xorKey);
		}
		System.out.println(decoder.decode(Files.readAllBytes(Paths.get(args[1]))));
	}
}
