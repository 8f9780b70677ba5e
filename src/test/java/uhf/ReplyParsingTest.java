/*
 * Feeds reply bytes to RecvData.CommandParsing on hand-built links, as the transports do, and
 * checks the comma-separated line each frame yields. The cases cover a frame split over two
 * chunks, a frame with a bad checksum that is dropped while the next one still parses, the device
 * id taken from a machine's frame, and field decoding for inventory, tag access and settings
 * replies. Lines, Reader and RecvData are static and shared by every test, so clear empties the
 * line queue before each one.
 */
package uhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static uhf.Lines.frame;
import static uhf.Lines.machine;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import typehelper.DevTypes;

/**
 * Replies fed through RecvData as the transports feed them, and the framing of commands
 */
public class ReplyParsingTest {
	static Lines lines = new Lines();
	static Reader reader = new Reader(lines);
	static RecvData recvdata = new RecvData(lines, reader);
	static final String EPC = "E2-00-00-00-00-00-00-00-00-00-00-01";

	@Before
	public void clear() {
		lines.lines.clear();
	}

	//a serial link to a module, or to a machine whose device id is not known yet
	static AsyncSocketState link(int dev_mode) {
		AsyncSocketState state = new AsyncSocketState();
		// A serial-looking link with no port open behind it; dev starts empty so that a machine
		// frame can fill it in.
		state.types = "COM";
		state.com = "COM9";
		state.dev = "";
		state.dev_mode = dev_mode;
		return state;
	}

	/**
	 * Each chunk goes in order to the same link, then at most one line is taken; the result is
	 * null while no frame is complete.
	 */
	static String parse(AsyncSocketState state, byte[]... chunks) {
		for (byte[] chunk : chunks)
			recvdata.CommandParsing(chunk, state);
		return lines.lines.poll();
	}

	static String module(int type, int... body) {
		return parse(link(DevTypes.Module), frame(type, body));
	}

	static String[] fields(String line) {
		return line.split(",", -1);
	}

	@Test
	public void framesAreJoinedCheckedAndTold() {
		AsyncSocketState state = link(DevTypes.Module);
		byte[] reply = frame(0x8B, 1, 2, 3);
		// The first 4 bytes alone give no line, and the rest completes the frame. Type 8B shows
		// the third part with two digits: 1, 2, 3 becomes V1.2.03.
		assertNull(parse(state, Arrays.copyOf(reply, 4)));
		assertEquals(",8B,1,V1.2.03", parse(state, Arrays.copyOfRange(reply, 4, reply.length)));

		byte[] bad = frame(0x8A, 9, 9, 9);
		// Byte 6 is the checksum of a 3-byte body, the low byte of type + length + body:
		// 8A+03+09+09+09 = A8, changed here to A9.
		bad[6]++;
		byte[] good = frame(0x8A, 4, 5, 6);
		byte[] both = Arrays.copyOf(bad, bad.length + good.length);
		System.arraycopy(good, 0, both, bad.length, good.length);
		// The corrupt frame gives no line, the good frame right behind it still does, and nothing
		// else is queued.
		assertEquals(",8A,1,V4.5.6", parse(state, both));
		assertNull(lines.lines.poll());

		//a machine's frame names the device, and the link takes it
		AsyncSocketState machineLink = link(DevTypes.Machine);
		assertEquals("12345678,8A,1,V1.2.3", parse(machineLink, machine(frame(0x8A, 1, 2, 3))));
		assertEquals("12345678", machineLink.dev);
		// A 130-byte body whose first byte is 1 still parses, and the line holds only the status.
		int[] longBody = new int[130];
		longBody[0] = 1;
		assertEquals("12345678,81,1", parse(link(DevTypes.Machine), machine(frame(0x81, longBody))));
	}

	@Test
	public void inventoryLines() {
		// PC 0x3080 has 0x30 >> 3 = 6 words, so 12 EPC bytes follow it; RSSI bytes FC 9C are -868
		// as a signed 16-bit value, shown as -86.8.
		int[] tag = { 0x30, 0x80, 0xE2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0xFC, 0x9C, 1 };
		String[] line = fields(module(0x97, tag));
		assertEquals(EPC, line[5]);
		assertEquals("3080", line[6]);
		assertEquals("-86.8", line[7]);

		AsyncSocketState machineLink = link(DevTypes.Machine);
		machineLink.dev = "12345678";
		// 0x00C8 shows as 200; only the first 19 characters of the line are compared.
		assertEquals("12345678,17,1,2,200", parse(machineLink, machine(frame(0x17, 0x00, 0xC8))).substring(0, 19));
		assertEquals("12345678,96,1,2,200", parse(machineLink, machine(frame(0x96, 0x00, 0xC8))).substring(0, 19));

		// The temperature tag adds six bytes after the same tag body, and the EPC and RSSI read
		// the same from a machine and from a module.
		int[] tempTag = Arrays.copyOf(tag, tag.length + 6);
		line = fields(parse(link(DevTypes.Machine), machine(frame(0xF7, tempTag))));
		assertEquals(EPC + "|-86.8", line[5] + "|" + line[7]);
		line = fields(module(0xF7, tempTag));
		assertEquals(EPC + "|-86.8", line[5] + "|" + line[7]);
		// Here the PC 0x0800 comes after six leading bytes and gives one word, so the EPC is the
		// two bytes AA BB.
		line = fields(module(0xF8, 0x30, 0, 0, 0, 0, 0, 0x08, 0x00, 0xAA, 0xBB, 0xFC, 0x9C, 1));
		assertEquals("AA-BB|-86.8", line[5] + "|" + line[7]);

		// The first byte 0x19 shows as 25.
		line = fields(module(0xF1, 0x19, 0x01, 0xFF, 0xF0, 0x12, 0x34, 1, 2, 3, 4, 5));
		assertEquals("25|013F3F001234", line[3] + "|" + line[4]);
	}

	@Test
	public void tagAccessLines() {
		// The word count 2 means four data bytes follow: AABBCCDD.
		assertEquals(",99,1,AABBCCDD", module(0x99, 1, 0, 2, 0xAA, 0xBB, 0xCC, 0xDD));
		assertEquals(",9A,1,1", module(0x9A, 1, 1));
		assertEquals(",9B,1,2", module(0x9B, 1, 2));
		assertEquals(",9C,-1", module(0x9C, 0));
	}

	@Test
	public void settingsLines() {
		assertEquals(",80,1", module(0x80, 1));
		assertEquals(",80,-1", module(0x80, 0));
		assertEquals(",0A,-3", module(0x0A, 0x80));
		assertEquals(",8C,1,01,1E,1E", module(0x8C, 1, 0x1E, 0x1E));
		// The three bytes 0E 0A 3D read big-endian give 14×65536 + 10×256 + 61 = 920125.
		assertEquals(",8D,1,920125;", module(0x8D, 1, 0x0E, 0x0A, 0x3D));
		assertEquals(",90,1,8,1,2,3,4,5,6,7,8", module(0x90, 1, 2, 3, 4, 5, 6, 7, 8));
		assertEquals(",90,1,4,259", module(0x90, 1, 3, 0, 0));
		// Each pair reads its second byte as a negative number and its 0x19 as -25.
		assertEquals(",AC,1,-1-2-3-4,-25-25-25-25", module(0xAC, 1, 0x19, 2, 0x19, 3, 0x19, 4, 0x19));
		assertEquals(",FB,1,123", module(0xFB, 0x41, 1, 2, 3));

		int[] sim = new int[54];
		String[] text = { "cmnet", "user", "pass" };
		for (int i = 0; i < text.length; i++)
			for (int c = 0; c < text[i].length(); c++)
				sim[i * 16 + c] = text[i].charAt(c);
		int[] server = { 1, 2, 3, 4, 0x1F, 0x90 };
		System.arraycopy(server, 0, sim, 48, server.length);
		assertEquals("12345678,CB,1,cmnet,user,pass,1.2.3.4,8080", parse(link(DevTypes.Machine), machine(frame(0xCB, sim))));

		//a reply handed in at an offset is read from there
		byte[] epc = machine(frame(0xD4, 1, 0xAA, 0xBB));
		byte[] shifted = new byte[epc.length + 2];
		System.arraycopy(epc, 0, shifted, 2, epc.length);
		// The two leading bytes are skipped because the offset 2 and the frame's length are passed
		// in.
		recvdata.DataAnalysis(shifted, 2, epc.length, link(DevTypes.Machine));
		assertEquals("12345678,D4,1,AABB", lines.lines.poll());
	}

	@Test
	public void commandsAreFramed() {
		// Checks that frame builds bytes the same way HexCommandPack packs a command.
		assertArrayEquals(frame(0x8A, 0xFF, 0x02), reader.cmd.HexCommandPack(new byte[] { (byte) 0xFF, 0x02 }, (byte) 0x8A));

		//no port is open behind this link: a command that is sent fails
		AsyncSocketState state = link(DevTypes.Module);
		// The odd-length EPC "E2000" gives ERROR, while "E200" gets as far as sending and fails
		// with -4.
		assertEquals("ERROR", reader.ReadTags(state, "", (byte) 1, "E2000", (byte) 1, 0, 2));
		assertEquals("-4", reader.ReadTags(state, "", (byte) 1, "E200", (byte) 1, 0, 2));
		assertEquals("-4", reader.GetFirmVersion(state));
	}
}
