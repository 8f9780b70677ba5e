package cn.wch.ch34xuartdriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for WCH's CH340/CH341 USB-serial driver (served by no registry).
 * The attached reader is a pair of streams; this carries bytes to and from it, nothing more.
 */
public class CH34xUARTDriver {
	private final InputStream in;
	private final OutputStream out;

	//in: what the reader sends, out: what the reader receives; null when no adapter is attached
	public CH34xUARTDriver(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	//0 when an adapter is attached and opened, -1 when none
	public int ResumeUsbList() {
		return in != null && out != null ? 0 : -1;
	}

	public boolean UartInit() {
		return true;
	}

	//a stream has no line settings
	public boolean SetConfig(int baudRate, byte dataBit, byte stopBit, byte parity, byte flowControl) {
		return true;
	}

	public int WriteData(byte[] data, int length) {
		try {
			out.write(data, 0, length);
			out.flush();
			return length;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	//what has arrived, without waiting, up to length
	public int ReadData(byte[] data, int length) {
		try {
			return in.read(data, 0, Math.min(in.available(), length));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void CloseDevice() {
	}
}
