package otg.ft232;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for FTDI's FT232 USB-serial driver (served by no registry).
 * The attached reader is a pair of streams given to Attach; this carries bytes to and from it, nothing more.
 */
public class FT232Util {
	private static InputStream in;
	private static OutputStream out;

	//in: what the reader sends, out: what the reader receives
	public static void Attach(InputStream readerOut, OutputStream readerIn) {
		in = readerOut;
		out = readerIn;
	}

	public FT232Util(Context context) {
	}

	//true when a reader is attached
	public boolean open(Context context) {
		return in != null && out != null;
	}

	//a stream has no line settings
	public void setConfig(int baudRate, byte dataBit, byte stopBit, byte parity, byte flowControl) {
	}

	//the bytes waiting
	public int getQueueStatus() throws IOException {
		return in.available();
	}

	public int read(byte[] data, int length) throws IOException {
		return in.read(data, 0, length);
	}

	public int write(byte[] data) {
		try {
			out.write(data);
			out.flush();
			return data.length;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Boolean close() {
		return true;
	}
}
