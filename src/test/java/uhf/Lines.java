package uhf;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a caller's callback that keeps the lines and notices it gets,
 * and the frames a reader sends
 */
public class Lines implements MultiLableCallBack {
	/**
	 * Unbounded, so add never blocks the caller.
	 */
	public final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	public final BlockingQueue<String> notices = new LinkedBlockingQueue<String>();

	public void method(String strData) {
		lines.add(strData);
	}

	public void ReaderNotice(String data) {
		notices.add(data);
	}

	//the next entry that starts with prefix, null when none comes within 5 s
	public static String next(BlockingQueue<String> queue, String prefix) throws InterruptedException {
		// One 5 s deadline covers the whole search. Entries that don't match are taken off and
		// lost.
		long end = System.currentTimeMillis() + 5000;
		String entry;
		// Once the deadline passes, the timeout is negative and poll returns at once.
		while ((entry = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (entry.startsWith(prefix))
				return entry;
		}
		return null;
	}

	//BB type len body crc 0D 0A
	public static byte[] frame(int type, int... body) {
		byte[] frame = new byte[body.length + 6];
		// The checksum is the low byte of type, length and body summed. frame(0x8A,1,2,3) gives BB
		// 8A 03 01 02 03 93 0D 0A.
		int crc = type + body.length;
		frame[0] = (byte) 0xBB;
		frame[1] = (byte) type;
		// A body over 255 bytes would wrap this byte.
		frame[2] = (byte) body.length;
		for (int i = 0; i < body.length; i++) {
			frame[3 + i] = (byte) body[i];
			crc += body[i];
		}
		frame[body.length + 3] = (byte) crc;
		frame[body.length + 4] = 0x0D;
		frame[body.length + 5] = 0x0A;
		return frame;
	}

	//a whole machine's frame: the frame, 7E 7E, device id 12345678, one more byte
	public static byte[] machine(byte[] frame) {
		byte[] data = Arrays.copyOf(frame, frame.length + 7);
		System.arraycopy(new byte[] { 0x7E, 0x7E, 0x12, 0x34, 0x56, 0x78, 0x00 }, 0, data, frame.length, 7);
		return data;
	}

	//the next count bytes from a stream as hex, or what came within timeout ms
	public static String read(InputStream in, int count, long timeout) throws Exception {
		byte[] data = new byte[count];
		int got = 0;
		long end = System.currentTimeMillis() + timeout;
		while (got < count && System.currentTimeMillis() < end) {
			// Only what is available is read, so read never blocks past the deadline.
			if (in.available() > 0)
				got += in.read(data, got, Math.min(in.available(), count - got));
			else
				Thread.sleep(20);
		}
		// Fewer than count bytes, or none, when the timeout ran out.
		return Reader.bytes2HexString(Arrays.copyOf(data, got));
	}

	//the link of a transport, by its com or its port
	public static AsyncSocketState link(Reader reader, String comOrPort) {
		for (AsyncSocketState state : reader.GetClientInfo_OK()) {
			// com holds a serial or OTG name and port a TCP port. Calling equals on the argument
			// allows either field to be null.
			if (comOrPort.equals(state.com) || comOrPort.equals(state.port))
				return state;
		}
		return null;
	}
}
