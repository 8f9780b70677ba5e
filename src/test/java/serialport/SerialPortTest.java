/*
 * Runs the PC serial transport and the Android device-file transport over a pseudo-terminal pair
 * made by socat. The SDK opens one end, and the test reads and writes the other end as the reader.
 * Each test checks one reply line and one command, closes the port, checks that the link is gone,
 * and then checks that a port which does not exist fails to open.
 */
package serialport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uhf.Lines.frame;
import static uhf.Lines.machine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uhf.Lines;
import uhf.Reader;

/**
 * The serial transports on a socat pseudo-terminal pair; the test plays the reader at the far end
 */
public class SerialPortTest {
	static Process socat;
	static String sdkEnd;
	static String readerEnd;

	@BeforeClass
	public static void cable() throws Exception {
		File dir = Files.createTempDirectory("uhf-pty").toFile();
		sdkEnd = dir + "/sdk";
		readerEnd = dir + "/reader";
		// The raw and echo=0 options pass bytes through unchanged, so a command is not echoed back
		// as if it were a reply.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + sdkEnd, "pty,raw,echo=0,link=" + readerEnd).start();
		// Waits at most 100 × 50 ms = 5 s for both links to appear; if they never appear it goes
		// on anyway, and the tests then fail when opening.
		for (int i = 0; i < 100 && !(new File(sdkEnd).exists() && new File(readerEnd).exists()); i++)
			Thread.sleep(50);
	}

	@AfterClass
	public static void unplug() {
		socat.destroy();
	}

	//a machine's reply at the far end gives its line; a command reaches the far end
	static void roundTrip(Reader reader, Lines lines) throws Exception {
		try (FileInputStream in = new FileInputStream(readerEnd); FileOutputStream out = new FileOutputStream(readerEnd)) {
			out.write(machine(frame(0x8A, 1, 2, 3)));
			assertEquals("12345678,8A,1,V1.2.3", Lines.next(lines.lines, "12345678"));
			reader.GetFirmVersion(Lines.link(reader, sdkEnd));
			// Lines.read waits up to 5000 ms for the 6 bytes of the firmware-version command.
			assertEquals("BB0B000B0D0A", Lines.read(in, 6, 5000));
		}
	}

	@Test
	public void pcSerialPort() throws Exception {
		Lines lines = new Lines();
		Reader reader = new Reader(lines);
		// Set the way Example sets it for a port path that starts with "/".
		reader.IsLinuxSerial = true;
		assertTrue(reader.ComStart(sdkEnd, 115200));
		roundTrip(reader, lines);
		reader.SerialPortClose();
		assertNull(Lines.link(reader, sdkEnd));

		// Reset before the failure case, which uses a name that is not a device path.
		reader.IsLinuxSerial = false;
		assertFalse(reader.ComStart("NO_SUCH_PORT", 115200));
	}

	@Test
	public void androidSerialDevice() throws Exception {
		Lines lines = new Lines();
		Reader reader = new Reader(lines);
		assertTrue(reader.OpenSerialPort_Android(sdkEnd));
		roundTrip(reader, lines);
		reader.CloseSerialPort_Android();
		assertNull(Lines.link(reader, sdkEnd));

		// FileInputStream throws for a missing file, so OpenSerialPort returns false.
		assertFalse(reader.OpenSerialPort_Android("/dev/no_such_tty"));
	}
}
