/*
 * Runs the Reader as a TCP client against a local ServerSocket that plays the reader. The test
 * checks one reply and one command. It then checks that a second connect to an address already
 * linked opens no new connection, and that disconnecting that address closes its socket. Last, it
 * reconnects and closes every link with the no-argument form.
 */
package tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static uhf.Lines.frame;
import static uhf.Lines.machine;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

import uhf.Lines;
import uhf.Reader;

/**
 * Reader as a TCP client; a ServerSocket plays the reader it connects to
 */
public class TcpClientTest {
	@Test
	public void connectsOnceTalksAndDisconnects() throws Exception {
		Lines lines = new Lines();
		Reader reader = new Reader(lines);
		// Port 0 picks a free port; the socket is bound to loopback only.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			String[] ip = { "127.0.0.1" };
			int[] port = { server.getLocalPort() };
			// With this timeout, a connection that never comes ends accept with
			// SocketTimeoutException instead of hanging the test.
			server.setSoTimeout(5000);
			assertTrue(reader.ConnectToServer(ip, port));
			Socket socket = server.accept();
			socket.getOutputStream().write(machine(frame(0x8A, 1, 2, 3)));
			assertEquals("12345678,8A,1,V1.2.3", Lines.next(lines.lines, "12345678"));
			// The link is looked up by the remote port written as text.
			reader.GetFirmVersion(Lines.link(reader, "" + port[0]));
			assertEquals("BB0B000B0D0A", Lines.read(socket.getInputStream(), 6, 5000));

			reader.ConnectToServer(ip, port);
			// The shorter timeout is how long the test waits for a connection that must not come.
			server.setSoTimeout(1500);
			try {
				server.accept();
				fail("a second connection to a linked reader");
			} catch (SocketTimeoutException expected) {
			}

			reader.DisConnectToServer("127.0.0.1", "" + port[0]);
			socket.setSoTimeout(5000);
			// A read of -1 shows that the SDK closed its end of this socket.
			assertEquals(-1, socket.getInputStream().read());

			server.setSoTimeout(5000);
			assertTrue(reader.ConnectToServer(ip, port));
			socket = server.accept();
			socket.getOutputStream().write(machine(frame(0x8A, 1, 2, 3)));
			assertEquals("12345678,8A,1,V1.2.3", Lines.next(lines.lines, "12345678"));
			// The no-argument form closes all links and reports true.
			assertTrue(reader.DisConnectToServer());
			socket.setSoTimeout(5000);
			assertEquals(-1, socket.getInputStream().read());
		}
	}
}
