/*
 * Runs the Reader as a TCP server, with the test connecting as the reader. Notices are matched by
 * prefix. "0," comes on connect, "2," once the first frame names the device id, and "1," after the
 * socket closes. The test also checks commands sent by link and to every link, that an idle link
 * is probed, that a heartbeat is sent while the heartbeat state is on, and that closing the server
 * stops it listening.
 */
package tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static uhf.Lines.frame;
import static uhf.Lines.machine;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import uhf.Lines;
import uhf.Reader;

/**
 * Reader as a TCP server; the test plays the reader that connects to it
 */
public class TcpServerTest {
	/**
	 * Binds port 0 to learn a free port, then releases it; another process could take that port
	 * before ServerStart binds it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void readerConnectsIsIdentifiedProbedAndLeaves() throws Exception {
		Lines lines = new Lines();
		Reader reader = new Reader(lines);
		int port = freePort();
		assertTrue(reader.ServerStart("127.0.0.1", port));
		try (Socket socket = new Socket("127.0.0.1", port)) {
			String linkPort = "" + socket.getLocalPort();
			assertNotNull(Lines.next(lines.notices, "0,"));
			socket.getOutputStream().write(machine(frame(0x8A, 1, 2, 3)));
			assertEquals("12345678,8A,1,V1.2.3", Lines.next(lines.lines, "12345678"));
			// The identifying notice ends with the client's local port and the device id taken
			// from the frame.
			assertTrue(Lines.next(lines.notices, "2,").endsWith("," + linkPort + ",12345678"));

			reader.GetFirmVersion(Lines.link(reader, linkPort));
			assertEquals("BB0B000B0D0A", Lines.read(socket.getInputStream(), 6, 5000));
			// The no-argument form reaches this link too; its frame is BB 18 00 18 0D 0A.
			reader.StopMultiEPC();
			assertEquals("BB1800180D0A", Lines.read(socket.getInputStream(), 6, 5000));

			//an idle link is probed, and the reply to the probe is dropped
			assertEquals("BB0B000B0D0A", Lines.read(socket.getInputStream(), 6, 15000));
			socket.getOutputStream().write(machine(frame(0x8B, 9, 9, 9)));
			// The pause keeps the probe reply apart from the next frame, and the next line
			// expected is the 4.5.6 reply.
			Thread.sleep(500);
			socket.getOutputStream().write(machine(frame(0x8A, 4, 5, 6)));
			assertEquals("12345678,8A,1,V4.5.6", Lines.next(lines.lines, "12345678"));
		}
		// Closing the socket brings the disconnect notice, which ends with the device id.
		assertTrue(Lines.next(lines.notices, "1,").endsWith(",12345678"));
		assertTrue(reader.ServerClose());
		// A refused connection shows that ServerClose closed the listening socket.
		try (Socket late = new Socket("127.0.0.1", port)) {
			fail("the server still listens");
		} catch (ConnectException expected) {
		}
	}

	@Test
	public void heartbeatGoesToTheReaderWhileOn() throws Exception {
		Lines lines = new Lines();
		Reader reader = new Reader(lines);
		int port = freePort();
		// The heartbeat state is switched on before the server starts, and the first frame from
		// the reader is then answered with a D0 frame.
		reader.SetHeartState(true);
		assertTrue(reader.ServerStart("127.0.0.1", port));
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.getOutputStream().write(machine(frame(0x8A, 1, 2, 3)));
			//BB D0 04 lastCmd count 02 00 crc 0D 0A
			assertEquals("BBD0048A000200600D0A", Lines.read(socket.getInputStream(), 10, 5000));
			// KeepAlive sends the single byte 7E on the link.
			reader.KeepAlive();
			assertEquals("7E", Lines.read(socket.getInputStream(), 1, 2000));
		} finally {
			// Runs even when an assertion fails, so the heartbeat state and the listening port are
			// released.
			reader.SetHeartState(false);
			reader.ServerClose();
		}
	}
}
