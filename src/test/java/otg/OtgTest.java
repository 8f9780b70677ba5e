/*
 * Drives each USB-OTG transport through drivers whose device side is a pair of streams, with the
 * test playing the reader. Bytes written to toSdk are what the transport reads, and everything the
 * SDK writes lands in fromSdk. Each test opens a transport, checks one reply line and one command,
 * closes it, and checks that the link is gone. The failure cases cover an adapter with no streams
 * and a USB device that is unlisted or has no permission.
 */
package otg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uhf.Lines.frame;
import static uhf.Lines.machine;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import otg.ft232.FT232Util;
import otg.pl2303hxa.PL2303Driver;

import uhf.Lines;
import uhf.Reader;

/**
 * The USB-OTG transports through their driver stand-ins; the test plays the reader behind the adapter
 */
@RunWith(RobolectricTestRunner.class)
public class OtgTest {
	Context context = RuntimeEnvironment.getApplication();
	Lines lines = new Lines();
	Reader reader = new Reader(lines);
	/**
	 * The matching read end is made in sdkIn and handed to the driver, so bytes written here
	 * become the transport's input.
	 */
	PipedOutputStream toSdk = new PipedOutputStream();
	ByteArrayOutputStream fromSdk = new ByteArrayOutputStream();

	PipedInputStream sdkIn() throws Exception {
		return new PipedInputStream(toSdk);
	}

	//a machine's reply gives its line; a command reaches the reader
	void roundTrip(String adapter) throws Exception {
		// This is a firmware-version reply wrapped as a machine's frame; its line is keyed by
		// device id 12345678 and reports version 1.2.3.
		toSdk.write(machine(frame(0x8A, 1, 2, 3)));
		assertEquals("12345678,8A,1,V1.2.3", Lines.next(lines.lines, "12345678"));
		// The link is found by the adapter name it was opened under, and the command must reach
		// the reader as the six bytes BB 0B 00 0B 0D 0A.
		reader.GetFirmVersion(Lines.link(reader, adapter));
		assertEquals("BB0B000B0D0A", Reader.bytes2HexString(fromSdk.toByteArray()));
	}

	UsbDevice prolific() {
		// Vendor id 0x067B is the one getAllSupportedDevices keeps, so this device is listed as
		// supported.
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x067B, 0x2303, 0, 0, 0, null, null, "1.0",
				new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
	}

	@Test
	public void ch341() throws Exception {
		assertTrue(reader.OpenOtgPort("CH341", new CH34xUARTDriver(sdkIn(), fromSdk)));
		roundTrip("CH341");
		reader.CloseOtgPort();
		assertNull(Lines.link(reader, "CH341"));

		// With null streams, ResumeUsbList returns -1 and the open fails, leaving OpenOtgStep at
		// 4.
		assertFalse(reader.OpenOtgPort("CH341", new CH34xUARTDriver(null, null)));
		assertEquals(4, reader.OpenOtgStep);
	}

	@Test
	public void ft232() throws Exception {
		// The streams must be attached first, because the driver's open reports true only when
		// both are set.
		FT232Util.Attach(sdkIn(), fromSdk);
		assertTrue(reader.OpenOtgPort_FT232(context));
		roundTrip("FT232");
		reader.CloseOtgPort_FT232();
		assertNull(Lines.link(reader, "FT232"));
	}

	@Test
	public void pl2303() throws Exception {
		PL2303Driver.Attach(sdkIn(), fromSdk);
		// The streams are attached, but UsbManager lists no device yet, so the open still fails.
		assertFalse(reader.OpenOtgPort_PL2303(context));

		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// The second argument denies permission, so checkPermission is false and the open is
		// refused.
		shadowOf(usbManager).addOrUpdateUsbDevice(prolific(), false);
		assertFalse(reader.OpenOtgPort_PL2303(context));

		// The same device is added again with permission granted, and now the open succeeds.
		shadowOf(usbManager).addOrUpdateUsbDevice(prolific(), true);
		assertTrue(reader.OpenOtgPort_PL2303(context));
		roundTrip("PL2303");
		reader.CloseOtgPort_PL2303();
		assertNull(Lines.link(reader, "PL2303"));
	}
}
