package otg.pl2303hxa;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Prolific's PL2303 USB-serial driver (served by no registry).
 * Devices come from Android's UsbManager; the attached reader is a pair of streams given to Attach,
 * and this carries bytes to and from it, nothing more.
 */
public class PL2303Driver {
	private static final int PROLIFIC_VENDOR_ID = 0x067B;
	private static InputStream in;
	private static OutputStream out;

	private final UsbManager usbManager;
	private final UsbDevice device;
	private boolean opened = false;
	private boolean readSuccess = false;

	//in: what the reader sends, out: what the reader receives
	public static void Attach(InputStream readerOut, OutputStream readerIn) {
		in = readerOut;
		out = readerIn;
	}

	//the Prolific devices that UsbManager lists
	public static List<UsbDevice> getAllSupportedDevices(Context context) {
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		List<UsbDevice> devices = new ArrayList<UsbDevice>();
		for (UsbDevice device : manager.getDeviceList().values()) {
			if (device.getVendorId() == PROLIFIC_VENDOR_ID)
				devices.add(device);
		}
		return devices;
	}

	public PL2303Driver(Context context, UsbDevice device) {
		this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		this.device = device;
	}

	public boolean checkPermission() {
		return usbManager.hasPermission(device);
	}

	public boolean isOpened() {
		return opened;
	}

	//a stream has no line settings
	public void setBaudRate(int baudRate) throws PL2303Exception {
	}

	public void open() throws PL2303Exception {
		if (in == null || out == null)
			throw new PL2303Exception("no reader attached to " + device.getDeviceName());
		opened = true;
	}

	//one byte, without waiting; isReadSuccess tells whether there was one
	public byte read() {
		try {
			readSuccess = in.available() > 0;
			return readSuccess ? (byte) in.read() : 0;
		} catch (IOException e) {
			readSuccess = false;
			return 0;
		}
	}

	public boolean isReadSuccess() {
		return readSuccess;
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

	//drops what is waiting
	public void cleanRead() {
		try {
			in.skip(in.available());
		} catch (IOException e) {
		}
	}

	public void close() {
		opened = false;
	}
}
