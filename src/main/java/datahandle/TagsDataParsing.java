/*
 * Decodes tag-report frames from RFID reader devices into comma-separated text lines and hands
 * each line to the RecvData callback. Each public method takes a frame buffer, a start offset and
 * the client's AsyncSocketState. It reads the command byte, length byte, PC word, EPC, optional
 * TID or user data, RSSI and antenna byte at positions fixed by that kind of frame, and for sensor
 * tags it turns raw sensor words into a temperature. The client state supplies the device name
 * and, depending on its types text, either an IP address or a serial port name. The private
 * helpers calculate_pc, epc_format and rssi_calculate size the EPC, render byte runs as hex and
 * convert two-byte RSSI values; every method except GetMultiID catches parse exceptions and sends
 * a fallback line instead.
 */
package datahandle;

import typehelper.DevTypes;
import typehelper.ErrorNum;

import uhf.AsyncSocketState;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

/**
 * Methods share no mutable state beyond the two fields, so each call decodes one frame on its own,
 * and every call that completes sends one line through recvData.
 */
public class TagsDataParsing {
	public Reader reader;
	/**
	 * Sink for every result or error line; each parser ends with a SendMsgToCallBackMethod call on
	 * it.
	 */
	public RecvData recvData ;

	
	public TagsDataParsing(Reader reader,RecvData recvData)
	{
		this.reader=reader;
		this.recvData = recvData;
	}
	
	/**
	 * Parses a frame where the TID, user data and RSSI each carry their own length byte, so every
	 * later position is the sum of the lengths before it. From offset the layout is: +1 command,
	 * +2 length, +4..+5 PC, +6 EPC, then TID length and TID, user length and user data, RSSI
	 * length and RSSI, then the antenna byte. The len argument is not read; positions come only
	 * from the embedded length bytes.
	 */
	public void MULTI_TAGS_USER_RESPOND(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String time = utils_2.NowTime();
		try {

			String ClientIP = "";
			// The length byte is printed unsigned, so 0x9C becomes "156" rather than a negative
			// number.
			String datalen = Integer.toString(data[offset + 2] & 0xFF);
			String PC = utils_2.bytes2HexString(data[offset + 4])
					+ utils_2.bytes2HexString(data[offset + 5]);

			// The cast to byte keeps the value exact, since calculate_pc returns at most 62.
			byte epc_len = (byte) calculate_pc(data[offset + 4], data[offset + 5]);

			String epc = epc_format(data, offset + 6, epc_len);

			// The TID length byte sits directly after the EPC; with a 12-byte EPC it is at
			// offset+18 and the TID starts at offset+19.
			byte lenTID = data[offset + 6 + epc_len];

			String TID = epc_format(data, offset + 7 + epc_len, lenTID);
			
			// The user-data length byte follows the TID, and the user bytes start one past it.
			byte lenUser = data[offset + 7 + epc_len + lenTID];

			String User = epc_format(data, offset + 8 + epc_len + lenTID, lenUser);

			byte lenRssi = data[offset + 8 + epc_len + lenTID + lenUser];
			String RSSI = "";
			// For a two-byte RSSI, the big-endian word is read as signed 16-bit and divided by 10,
			// so 0xFF38 (-200) gives -20.0; this is the same arithmetic as rssi_calculate.
			if (lenRssi == (byte) 2) {
				RSSI = new StringBuilder().append(
						(~(short) ((((data[offset + 9 + epc_len + lenTID + lenUser] & 0xFF) << 8) | (data[offset + 10 + epc_len + lenTID + lenUser] & 0xFF)) - 1)) / -10.0).toString();

			} else if (lenRssi == (byte) 4) {
				// For a four-byte RSSI, bytes 0 and 1 are magnitude bytes and bytes 2 and 3 are
				// subtracted from them in dB, together with a constant 63.
				byte[] byt_rssi = new byte[4];
				byt_rssi[0] = data[offset + 9 + epc_len + lenTID + lenUser];
				byt_rssi[1] = data[offset + 10 + epc_len + lenTID + lenUser];
				byt_rssi[2] = data[offset + 11 + epc_len + lenTID + lenUser];
				byt_rssi[3] = data[offset + 12 + epc_len + lenTID + lenUser];

				// Each channel is converted to dB as 20*log10(magnitude byte) minus its offset
				// byte minus 63; byte0 100 with byte2 10 gives 40 - 10 - 63 = -33.
				double RFIN_I = 20 * Math.log10(byt_rssi[0] & 0xff) - (byt_rssi[2] & 0xff) - 63;
				double RFIN_Q = 20 * Math.log10(byt_rssi[1] & 0xff) - (byt_rssi[3] & 0xff) - 63;
				// The values go back to linear amplitude so the two channels can be combined as a
				// vector length before converting to dB again.
				RFIN_I = Math.pow(10, RFIN_I / 20);
				RFIN_Q = Math.pow(10, RFIN_Q / 20);
				double RFIN = Math.sqrt(RFIN_I * RFIN_I + RFIN_Q * RFIN_Q);
				// With both channels at -33 dB, the combined level is -33 + 20*log10(sqrt 2),
				// about -29.99.
				double rssi = 20 * Math.log10(RFIN);
				// The text is cut to its first five characters without rounding, so -29.9897...
				// becomes "-29.9"; the minus sign counts toward the five.
				if (new StringBuilder().append(rssi).toString().length() >= 5)
					RSSI = new StringBuilder().append(rssi).toString().substring(0, 5);
				else
					RSSI = new StringBuilder().append(rssi).toString();
			}

			// The antenna byte follows the RSSI bytes for any lenRssi. An RSSI length other than 2
			// or 4 leaves RSSI empty but still skips that many bytes.
			String antID = Integer.toString(data[offset + 9 + epc_len + lenTID + lenUser + lenRssi] & 0xFF);

			String differentialtime = "";
			String direction = "";

			// Only Machine devices add differential time (four bytes printed as concatenated hex)
			// and a direction byte. In other modes both fields stay empty.
			if (clientstate.dev_mode == DevTypes.Machine) {
				differentialtime = utils_2.bytes2HexString(data[offset + 10 + epc_len + lenTID + lenUser + lenRssi])
						+ utils_2.bytes2HexString(data[offset + 11 + epc_len + lenTID + lenUser + lenRssi])
						+ utils_2.bytes2HexString(data[offset + 12 + epc_len + lenTID + lenUser + lenRssi])
						+ utils_2.bytes2HexString(data[offset + 13 + epc_len + lenTID + lenUser + lenRssi]);
				direction = utils_2.bytes2HexString(data[offset + 14 + epc_len + lenTID + lenUser + lenRssi]);
			}

			dev = clientstate.dev;
			String count = "000001";
			// Network connection types report the IP address and COM reports the port name; any
			// other types value leaves ClientIP empty.
			if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
				ClientIP = clientstate.ip_addr;
			else if (clientstate.types.equals("COM"))
				ClientIP = clientstate.com;

			// Field order is: dev, command hex, "1", length, antenna, EPC, PC, RSSI, differential
			// time, direction, client address, count, time, TID, two empty fields, user data. The
			// two empty slots are the ones the temperature parsers fill with temperature and
			// sensor type.
			result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + "1" + "," + datalen + "," + antID + "," + epc + "," + PC + "," + RSSI + "," + differentialtime + "," + direction + "," + ClientIP + "," + count + "," + time + ","+ TID + "," + "" + "," + "" + "," + User;
		} catch (Exception ex) {
			// Any exception while indexing or formatting produces this short error line. If it
			// happens before dev is read from the client state, the first field is empty.
			result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + ErrorNum.SHORT_DATA;
		}
		recvData.SendMsgToCallBackMethod(result);

	}

	/**
	 * Parses a module frame with no separate TID length: the TID size is whatever remains of the
	 * length byte after the PC, EPC, a four-byte RSSI and the antenna byte. The command field is
	 * written as the fixed text "97", differential time as "0x17" and direction as a single space.
	 */
	public void START_MULTI_EPC_RESPOND_Moudle(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String time = utils_2.NowTime();

		try {

			String ClientIP = "";
			String datalen = Integer.toString(data[offset + 2] & 0xFF);

			String PC = utils_2.bytes2HexString(data[offset + 3])
					+ utils_2.bytes2HexString(data[offset + 4]);

			byte epc_len = (byte) calculate_pc(data[offset + 3], data[offset + 4]);

			String epc = epc_format(data, offset + 5, epc_len);

			// The 5 + 2 covers PC (2), RSSI (4) and antenna (1). For example, length 25 with a
			// 12-byte EPC leaves 25 - 12 - 7 = 6 TID bytes.
			byte lenTID = (byte) (data[offset + 2] - epc_len - 5 - 2);

			String TID = epc_format(data, offset + 5 + epc_len, lenTID);


			// The four RSSI bytes right after the TID use the same two-channel dB combination as
			// MULTI_TAGS_USER_RESPOND.
			byte[] byt_rssi = new byte[4];
			byt_rssi[0] = data[offset + 5 + epc_len + lenTID];
			byt_rssi[1] = data[offset + 6 + epc_len + lenTID];
			byt_rssi[2] = data[offset + 7 + epc_len + lenTID];
			byt_rssi[3] = data[offset + 8 + epc_len + lenTID];

			double RFIN_I = 20 * Math.log10(byt_rssi[0] & 0xff) - (byt_rssi[2] & 0xff) - 63;
			double RFIN_Q = 20 * Math.log10(byt_rssi[1] & 0xff) - (byt_rssi[3] & 0xff) - 63;
			RFIN_I = Math.pow(10, RFIN_I / 20);
			RFIN_Q = Math.pow(10, RFIN_Q / 20);
			
			double RFIN = Math.sqrt(RFIN_I * RFIN_I + RFIN_Q * RFIN_Q);
			double rssi = 20 * Math.log10(RFIN);
			
			String RSSI = "";
			if (new StringBuilder().append(rssi).toString().length() >= 5)
				RSSI = new StringBuilder().append(rssi).toString().substring(0, 5);
			else
				RSSI = new StringBuilder().append(rssi).toString();

			
			// The antenna byte is the one directly after the four RSSI bytes.
			String antID = Integer.toString(data[offset + 9 + epc_len + lenTID] & 0xFF);

			String differentialtime = "0x17";
			String direction = " ";

			String count = "000001";
			if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
				ClientIP = clientstate.ip_addr;
			else if (clientstate.types.equals("COM"))
				ClientIP = clientstate.com;

			result = dev + "," + "97" + "," + "1" + "," + datalen + "," + antID + "," + epc + "," + PC + "," + RSSI + "," + differentialtime + "," + direction + "," + ClientIP + "," + count + "," + time + ","+ TID + "," + "" + "," + "" + "," + "";
		} catch (Exception ex) {
			result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + ErrorNum.SHORT_DATA;
		}
		recvData.SendMsgToCallBackMethod(result);


	}

	/**
	 * Uses the same layout as the module variant. A length byte of 2 marks a summary frame that
	 * carries only a two-byte total, and here dev is taken from the client state.
	 */
	public void START_MULTI_EPC_RESPOND(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String time = utils_2.NowTime();
		try {

			String ClientIP = "";
			String datalen = Integer.toString(data[offset + 2] & 0xFF);

			// In the summary case, bytes +3 and +4 form the total (high byte shifted left 8, ORed
			// with the low byte). The line then has only six fields: dev, command, "1", length,
			// total and time.
			if (data[offset + 2] == (byte) 2) {
				String toatal = Integer.toString(((data[offset + 3] << 8) | (data[offset + 4] & 0xFF)));

				dev = clientstate.dev;
				result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + "1" + "," + datalen + "," + toatal + "," + time;
			} else {
				
				String PC = utils_2.bytes2HexString(data[offset + 3])
						+ utils_2.bytes2HexString(data[offset + 4]);

				byte epc_len = (byte) calculate_pc(data[offset + 3], data[offset + 4]);

				String epc = epc_format(data, offset + 5, epc_len);

				// Subtracts the same 7 bytes as the module variant; length 30 with a 12-byte EPC
				// leaves 11 TID bytes.
				byte lenTID = (byte) (data[offset + 2] - epc_len - 7);

				String TID = epc_format(data, offset + 5 + epc_len, lenTID);

				byte[] byt_rssi = new byte[4];
				byt_rssi[0] = data[offset + 5 + epc_len + lenTID];
				byt_rssi[1] = data[offset + 6 + epc_len + lenTID];
				byt_rssi[2] = data[offset + 7 + epc_len + lenTID];
				byt_rssi[3] = data[offset + 8 + epc_len + lenTID];

				double RFIN_I = 20 * Math.log10(byt_rssi[0] & 0xff) - (byt_rssi[2] & 0xff) - 63;
				double RFIN_Q = 20 * Math.log10(byt_rssi[1] & 0xff) - (byt_rssi[3] & 0xff) - 63;
				RFIN_I = Math.pow(10, RFIN_I / 20);
				RFIN_Q = Math.pow(10, RFIN_Q / 20);
				
				double RFIN = Math.sqrt(RFIN_I * RFIN_I + RFIN_Q * RFIN_Q);
				double rssi = 20 * Math.log10(RFIN);
				
				String RSSI = "";
				if (new StringBuilder().append(rssi).toString().length() >= 5)
					RSSI = new StringBuilder().append(rssi).toString().substring(0, 5);
				else
					RSSI = new StringBuilder().append(rssi).toString();

				String differentialtime = "";
				String direction = "";

				String antID = Integer.toString(data[offset + 9 + epc_len + lenTID] & 0xFF);

				// Differential time and direction are fixed values here, whatever the frame holds
				// after the antenna byte.
				differentialtime = "0x17";
				direction = "";

				dev = clientstate.dev;
				String count = "000001";
				if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
					ClientIP = clientstate.ip_addr;
				else if (clientstate.types.equals("COM"))
					ClientIP = clientstate.com;

					// The command field is the fixed text "97" rather than the frame's command
					// byte.
					result = dev + "," + "97"  + "," + "1" + "," + datalen + "," + antID + "," + epc + "," + PC + "," + RSSI + "," + differentialtime + "," + direction + "," + ClientIP + "," + count + "," + time + ","+ TID + "," + "" + "," + "" + "," + "";
			}
		} catch (Exception ex) {
			result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + ErrorNum.SHORT_DATA;
		}
		recvData.SendMsgToCallBackMethod(result);


	}

	/**
	 * Parses a frame that has, after the TID, a two-byte RSSI, an antenna byte, four
	 * differential-time bytes and a direction byte. The offset argument is overwritten with 0, so
	 * the frame must start at index 0 of data whatever the caller passes.
	 */
	public void Get_Multi_EPC_DATA(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		offset = 0;
		String result = "";
		String dev = "";
		String time = utils_2.NowTime();
		try {
			String ClientIP = "";
			String datalen = Integer.toString(data[offset + 2] & 0xFF);

			if (data[offset + 2] == (byte) 2) {
				String toatal = Integer.toString(((data[offset + 3] << 8) | (data[offset + 4] & 0xFF)));

				dev = clientstate.dev;
				result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + "1" + "," + datalen + "," + toatal + "," + time;
			} else {
				String PC = utils_2.bytes2HexString(data[offset + 3])
						+ utils_2.bytes2HexString(data[offset + 4]);

				byte epc_len = (byte) calculate_pc(data[offset + 3], data[offset + 4]);

				String epc = epc_format(data, offset + 5, epc_len);

				// The 10 covers PC (2), RSSI (2), antenna (1), differential time (4) and direction
				// (1). Length 30 with a 12-byte EPC gives 8 TID bytes. Here the length is read
				// unsigned, unlike in the two START parsers.
				byte lenTID = (byte) ((data[offset + 2] & 0xFF) - epc_len - 10);

				String TID = epc_format(data, offset + 5 + epc_len, lenTID);

				// The two RSSI bytes directly after the TID go through rssi_calculate, giving a
				// signed 16-bit value over 10.
				String RSSI = "" + rssi_calculate(data[offset + 5 + epc_len + lenTID], data[offset + 6 + epc_len + lenTID]);

				String antID = Integer.toString(data[offset + 7 + epc_len + lenTID] & 0xFF);

				String differentialtime = "";
				String direction = "";

				// Differential time is the four bytes after the antenna byte, printed as
				// concatenated hex; direction is the next byte, also in hex.
				differentialtime = "" + utils_2.bytes2HexString(data[offset + 8 + epc_len + lenTID]) + utils_2.bytes2HexString(data[offset + 9 + epc_len + lenTID]) + utils_2.bytes2HexString(data[offset + 10 + epc_len + lenTID])
						+ utils_2.bytes2HexString(data[offset + 11 + epc_len + lenTID]);
				direction = utils_2.bytes2HexString(data[offset + 12 + epc_len + lenTID]);

				dev = clientstate.dev;
				String count = "000001";
				if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
					ClientIP = clientstate.ip_addr;
				else if (clientstate.types.equals("COM"))
					ClientIP = clientstate.com;

				result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + "1" + "," + datalen + "," + antID + "," + epc + "," + PC + "," + RSSI + "," + differentialtime + "," + direction + "," + ClientIP
						+ "," + count + "," + time + ","+ TID + "," + "" + "," + "" + "," + "";
			}
		} catch (Exception e) {
			result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + ErrorNum.SHORT_DATA;
		}
		recvData.SendMsgToCallBackMethod(result);

	}

	/**
	 * Parses a module frame without time or direction data: after the TID come two RSSI bytes and
	 * the antenna byte. Dev is not read from the client state, and the differential-time and
	 * direction slots are written as single spaces.
	 */
	public void Get_Module_Multi_EPC_DATA(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String time = utils_2.NowTime();
		try {

			String ClientIP = "";
			String datalen = Integer.toString(data[offset + 2] & 0xFF);

			String PC = utils_2.bytes2HexString(data[offset + 3])
					+ utils_2.bytes2HexString(data[offset + 4]);

			byte epc_len = (byte) calculate_pc(data[offset + 3], data[offset + 4]);

			String epc = epc_format(data, offset + 5, epc_len);

			// The 5 covers PC (2), RSSI (2) and antenna (1); length 25 with a 12-byte EPC gives 8
			// TID bytes.
			byte lenTID = (byte) ((data[offset + 2] & 0xFF) - epc_len - 5);

			String TID = epc_format(data, offset + 5 + epc_len, lenTID);

			String RSSI = "" + rssi_calculate(data[offset + 5 + epc_len + lenTID], data[offset + 6 + epc_len + lenTID]);

			String antID = Integer.toString(data[offset + 7 + epc_len + lenTID] & 0xFF);

			String count = "000001";
			if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
				ClientIP = clientstate.ip_addr;
			else if (clientstate.types.equals("COM"))
				ClientIP = clientstate.com;

			result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + "1" + "," + datalen + "," + antID + "," + epc + "," + PC + "," + RSSI + "," + " " + "," + " " + "," + ClientIP + "," + count + "," + time + ","
					+ TID + "," + "" + "," + "" + "," + "";
		} catch (Exception e) {
			result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + ErrorNum.SHORT_DATA;
		}
		recvData.SendMsgToCallBackMethod(result);

	}

	/**
	 * Decodes an ID report: a temperature byte at +3, an ID from +4..+8, then one byte each at
	 * +9..+13 for RSSI, power, remove, interval and battery, all printed as unsigned decimals.
	 * There is no try/catch, so a short frame throws to the caller and no line is sent.
	 */
	public void GetMultiID(byte[] data, int offset, int len,AsyncSocketState clientstate) {
		String temperature = "0";
		temperature = Integer.toString(data[3 + offset] & 0xFF);

		byte hexID[] = new byte[6];
		hexID[0] = data[4 + offset];
		String ID = "";

		// A leading ID byte of 0x05 means the four following bytes are copied as they are, giving
		// a five-byte hex ID.
		if (hexID[0] == 0x05) {
			hexID[1] = data[5 + offset];
			hexID[2] = data[6 + offset];
			hexID[3] = data[7 + offset];
			hexID[4] = data[8 + offset];
			ID = FormatString2(hexID, 0, 5);
		} else {
			// Otherwise bytes +5 and +6 are split into 6-bit, 6-bit and 4-bit parts, and bytes +7
			// and +8 are appended for a six-byte ID. For example, 0xA7 and 0x3C give 0x29, 0x33
			// and 0x0C. hexID[0] keeps byte +4 in both forms.
			hexID[1] = (byte) ((data[5 + offset] & 0xFF) >> 2);
			hexID[2] = (byte) (((data[5 + offset] & 0x03) << 4) | ((data[6 + offset] & 0xFF) >> 4));
			hexID[3] = (byte) (data[6 + offset] & 0x0F);
			hexID[4] = data[7 + offset];
			hexID[5] = data[8 + offset];
			ID = FormatString2(hexID, 0, 6);

		}

		String ClientIP = "";
		// The fields after the ID always start at +9 (written as 4 + 5), whichever ID form was
		// used, because both forms read exactly bytes +4..+8.
		String RSSI = Integer.toString(data[4 + offset + 5] & 0xFF);
		String power = Integer.toString(data[5 + offset + 5] & 0xFF);
		String remove = Integer.toString(data[6 + offset + 5] & 0xFF);
		String intervaltime = Integer.toString(data[7 + offset + 5] & 0xFF);
		String battery = Integer.toString(data[8 + offset + 5] & 0xFF);

		String count = "000001";
		String dev = "";

		// The device name is included only when the static Reader.CommandType is 1; otherwise the
		// first field is empty.
		if (Reader.CommandType == 1)
			dev = clientstate.dev;

		// Unlike the EPC parsers, the network form here includes the port, as ip:port.
		if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
			ClientIP = clientstate.ip_addr + ":" + clientstate.port;
		else if (clientstate.types.equals("COM")) {
			ClientIP = clientstate.com;
		}

		String time = utils_2.NowTime();
		// Field order differs from the EPC parsers: count comes before the client address, and
		// there is no length, EPC or PC field.
		String result = dev + "," + utils_2.bytes2HexString(data[offset + 1]) + "," + "1" + "," + temperature + "," + ID + "," + RSSI + "," + power + "," + remove + "," + intervaltime + "," + battery + "," + count + ","+ ClientIP + "," + time;
		recvData.SendMsgToCallBackMethod(result);

	}

	/**
	 * Parses a temperature sensor tag frame: after the TID come two RSSI bytes, the antenna byte
	 * and three 16-bit words (Davg, P1, P2) used to compute the temperature. Length, PC and
	 * command are read at fixed indices 1..4 while the other fields use offset, so the two agree
	 * only when offset is 0.
	 */
	public void Get_Multi_EPC_DATA_Temp(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String time = utils_2.NowTime();
		try {
			dev = clientstate.dev;

			String ClientIP = "";
			String datalen = Integer.toString(data[2] & 0xFF);
			String PC = utils_2.bytes2HexString(data[3])+ utils_2.bytes2HexString(data[4]);

			byte epc_len = (byte) calculate_pc(data[3], data[4]);

			String epc = epc_format(data, offset + 5, epc_len);

			// The 11 covers PC (2), RSSI (2), antenna (1) and the three two-byte sensor words (6);
			// length 31 with a 12-byte EPC gives 8 TID bytes.
			byte lenTID = (byte) (data[offset + 2] - epc_len - 10 - 1);

			String TID = epc_format(data, offset + 5 + epc_len, lenTID);

			
			String RSSI = "" + rssi_calculate(data[offset + 5 + epc_len + lenTID], data[offset + 6 + epc_len + lenTID]);
			
		

			String differentialtime = "";
			String direction = "";
			//antid
			String antID = Integer.toString(data[offset + 7 + epc_len + lenTID] & 0xFF);


			String temperature="";
			byte []byt_davg=new byte[2];
			byt_davg[0]=data[offset + 8 + epc_len + lenTID];
			byt_davg[1]=data[offset + 9 + epc_len + lenTID];
			
			int Davg=utils_2.byteArrayToInt(byt_davg);
			
			// The reading counts as valid only when the top four bits of Davg are all set. Only
			// the low 11 bits are then kept as the value.
			if((Davg&0xf000)==0xf000)//说明数据有效
			{
				Davg=Davg&0x07FF;
				double doubleDavg=Davg;
				byte []byt_p1=new byte[2];
				byt_p1[0]=data[offset + 10 + epc_len + lenTID];
				byt_p1[1]=data[offset + 11 + epc_len + lenTID];
				
				int P1=utils_2.byteArrayToInt(byt_p1);
				
				byte []byt_p2=new byte[2];
				byt_p2[0]=data[offset + 12 + epc_len + lenTID];
				byt_p2[1]=data[offset + 13 + epc_len + lenTID];
				
				int P2=utils_2.byteArrayToInt(byt_p2);
				
				
				double p1_h;
				// When bit 15 is set the word is negative in two's complement. Inverting, masking
				// to 16 bits and adding 1 gives the magnitude, which is prefixed with "-" and
				// parsed, so 0xFFFE becomes -2.0.
				if((P1&0x8000)!=0)//负数
				{		
					String str_fs="-";
					
					P1=P1^0xffffffff;
					P1=P1&0xffff;
					P1+=1;
					
					String str_p1=new StringBuilder().append(str_fs).append(P1).toString();
					p1_h=Double.valueOf(str_p1);
				}
				else
				{
					p1_h=P1;
				}
				
				
				double p2_h;
				if((P2&0x8000)!=0)//负数
				{
					String str_fs="-";
					
					P2=P2^0xffffffff;
					P2=P2&0xffff;
					P2+=1;
					
					String str_p2=new StringBuilder().append(str_fs).append(P2).toString();
					p2_h=Double.valueOf(str_p2);
				}
				else
				{
					p2_h=P2;
				}
				

				// C scales Davg by P1 per million and subtracts P2 per thousand; Davg 1000, P1
				// 2000, P2 0 give C = 2.0.
				double C=doubleDavg*p1_h/1000000-p2_h/1000;
			
				// Applies a cubic in C; C = 2 gives -0.1624 + 2.22 + 14.9726 - 68.25 = -51.2198.
				temperature=""+(-0.0203*(C*C*C)+0.5550*(C*C)+7.4863*C-68.2500);

				// The text is first cut to seven characters, then to two decimals only when more
				// than three digits follow the point. So "-51.2198..." stays "-51.219", while
				// "23.4567..." becomes "23.45"; neither cut rounds.
				temperature=temperature.substring(0,7);
				int index=temperature.indexOf(".");
				if(temperature.length()>index+4)
					temperature=temperature.substring(0,index+3);
			
				
			}else
			{
				// When the validity bits are not all set, a fixed marker text takes the place of
				// the temperature.
				temperature="无效";
			}


			String SensorTagType = "(T27)";

			// Differential time reuses the four bytes after the antenna byte, which are the same
			// bytes already read as Davg and P1, printed as hex.
			differentialtime = "" + utils_2.bytes2HexString(data[offset + 8 + epc_len+ lenTID]) + utils_2.bytes2HexString(data[offset + 9 + epc_len + lenTID])+ utils_2.bytes2HexString(data[offset + 10 + epc_len+ lenTID])
					+ utils_2.bytes2HexString(data[offset + 11 + epc_len + lenTID]);

			direction = Integer.toString(data[offset + 12 + epc_len + lenTID] & 0xFF);
			direction = "";

			String count = "000001";

			// Here any type other than the two network ones falls back to the COM port name.
			if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
				ClientIP = clientstate.ip_addr;
			else
				ClientIP = clientstate.com;

			String User = "";

			// The temperature and "(T27)" fill the two slots that the plain EPC parsers leave
			// empty.
			result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + datalen + "," + antID + ","+ epc + "," + PC + "," + RSSI + "," + differentialtime + ","+ direction + "," + ClientIP + "," + count + "," + time + "," + TID+ "," + temperature + "," + SensorTagType + "," + User;
		} catch (Exception e) {
			result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA;
		}
		recvData.SendMsgToCallBackMethod(result);

	}

	/**
	 * Module counterpart of Get_Multi_EPC_DATA_Temp, with the same field positions, validity check
	 * and temperature formula. Differential time and direction are written as spaces, and dev is
	 * not read from the client state.
	 */
	public void Get_Module_Multi_EPC_DATA_Temp(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String time = utils_2.NowTime();
		try {

			String ClientIP = "";
			String datalen = Integer.toString(data[2] & 0xFF);
			String PC = utils_2.bytes2HexString(data[3]) + utils_2.bytes2HexString(data[4]);

			byte epc_len = (byte) calculate_pc(data[offset + 3], data[offset + 4]);
			String epc = epc_format(data, offset + 5, epc_len);

			// The 5 - 6 subtracts the same 11 bytes as the non-module temperature parser.
			byte lenTID = (byte) (data[offset + 2] - epc_len - 5-6);

			String TID = epc_format(data, offset + 5 + epc_len, lenTID);

			String RSSI = "" + rssi_calculate(data[offset + 5 + epc_len + lenTID], data[offset + 6 + epc_len + lenTID]);
			
			String antID = Integer.toString(data[offset + 7 + epc_len + lenTID] & 0xFF);

		
			String temperature="";
			byte []byt_davg=new byte[2];
			byt_davg[0]=data[offset + 8 + epc_len + lenTID];
			byt_davg[1]=data[offset + 9 + epc_len + lenTID];
			
			int Davg=utils_2.byteArrayToInt(byt_davg);
			
			if((Davg&0xf000)==0xf000)//说明数据有效
			{
				Davg=Davg&0x07FF;
				double doubleDavg=Davg;
				byte []byt_p1=new byte[2];
				byt_p1[0]=data[offset + 10 + epc_len + lenTID];
				byt_p1[1]=data[offset + 11 + epc_len + lenTID];
				
				int P1=utils_2.byteArrayToInt(byt_p1);
				
				byte []byt_p2=new byte[2];
				byt_p2[0]=data[offset + 12 + epc_len + lenTID];
				byt_p2[1]=data[offset + 13 + epc_len + lenTID];
				
				int P2=utils_2.byteArrayToInt(byt_p2);
				
				
				double p1_h;
				if((P1&0x8000)!=0)//负数
				{		
					String str_fs="-";
					
					P1=P1^0xffffffff;
					P1=P1&0xffff;
					P1+=1;
					
					String str_p1=new StringBuilder().append(str_fs).append(P1).toString();
					p1_h=Double.valueOf(str_p1);
				}
				else
				{
					p1_h=P1;
				}
				
				
				double p2_h;
				if((P2&0x8000)!=0)//负数
				{
					String str_fs="-";
					
					P2=P2^0xffffffff;
					P2=P2&0xffff;
					P2+=1;
					
					String str_p2=new StringBuilder().append(str_fs).append(P2).toString();
					p2_h=Double.valueOf(str_p2);
				}
				else
				{
					p2_h=P2;
				}
				
				
				double C=doubleDavg*p1_h/1000000-p2_h/1000;
			
				temperature=""+(-0.0203*(C*C*C)+0.5550*(C*C)+7.4863*C-68.2500);

				temperature=temperature.substring(0,7);
				int index=temperature.indexOf(".");
				if(temperature.length()>index+4)
					temperature=temperature.substring(0,index+3);
			
				
			}else
			{
				temperature="无效";
			}


			String SensorTagType = "(T27)";


			String count = "000001";

			if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
				ClientIP = clientstate.ip_addr;
			else
				ClientIP = clientstate.com;

			String User = "";

			result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + datalen + "," + antID + ","+ epc + "," + PC + "," + RSSI + "," + " " + ","+ " " + "," + ClientIP + "," + count + "," + time + "," + TID+ "," + temperature + "," + SensorTagType + "," + User;

		} catch (Exception ex) {
			result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA;
		}
		recvData.SendMsgToCallBackMethod(result);

	}

	/**
	 * Parses a sensor tag frame at fixed indices, ignoring offset: byte 3 selects the formula,
	 * sensor words sit at 5..12, the PC at 13..14 and the EPC from 15, followed by two RSSI bytes
	 * and the antenna byte. A byte 3 other than 0x01 or 0x03 leaves the temperature and sensor
	 * type empty.
	 */
	public void READ_SENSOR_LTU_TAGS_RESPOND(byte[] data, int offset, int len,AsyncSocketState clientstate) {
		String result = "";
		String devID = "";
		String str = "";
		String time = utils_2.NowTime();
		String SensorTagType = "";
		try {

			String StrTemp = "";
			if (data[3] == 0x01) {
				byte[] byt_D1 = new byte[2];
				byt_D1[0] = data[5];
				byt_D1[1] = data[6];
				int int_D1 = utils_2.byteArrayToInt(byt_D1);
				double D1 = int_D1;

				byte[] byt_D2 = new byte[2];
				byt_D2[0] = data[7];
				byt_D2[1] = data[8];
				int int_D2 = utils_2.byteArrayToInt(byt_D2);
				double D2 = int_D2;

				byte[] byt_TR1 = new byte[2];
				byt_TR1[0] = data[11];
				byt_TR1[1] = data[12];
				int int_TR1 = utils_2.byteArrayToInt(byt_TR1);
				double TR1 = int_TR1;
				// TR2 shifts TR1 down by hundreds, so TR1 10075 gives -0.25. With D1 19 and D2 0
				// the divisor below is 40, and Temp = 299.61 - 301.57 = -1.958..., shown as
				// "-1.95".
				double TR2 = TR1 / 100 - 101;

				double Temp = (11984.47 / (D1 + 21.25 + D2 / 2752 + TR2)) - 301.57;
				StrTemp = "" + Temp;
				int index = StrTemp.indexOf(".");
				// The value is cut to two decimals, without rounding, only when more than three
				// digits follow the point.
				if (StrTemp.length() > index + 4)
					StrTemp = StrTemp.substring(0, index + 3);
				SensorTagType = "(T1)";
			} else if (data[3] == 0x03) {
				byte[] byt_D2 = new byte[2];
				byt_D2[0] = data[7];
				byt_D2[1] = data[8];
				int int_D2 = utils_2.byteArrayToInt(byt_D2);
				double D2 = int_D2;

				byte[] byt_TR1 = new byte[2];
				byt_TR1[0] = data[11];
				byt_TR1[1] = data[12];
				// TR1 is taken as a signed 16-bit value here, unlike in the 0x01 branch.
				short int_TR1 = (short) utils_2.byteArrayToInt(byt_TR1);
				double TR1 = int_TR1;
				// D2 + TR1 = 3753 gives 11109.6 / 34 - 290 = 36.75.... Results above 125 are then
				// scaled by 1.25 and lowered by 25.
				double Temp = 11109.6 / (24 + ((D2 + TR1) / 375.3)) - 290;

				if (Temp > 125) {
					Temp = Temp * 1.25 - 25;
				}
				StrTemp = "" + Temp;
				int index = StrTemp.indexOf(".");
				if (StrTemp.length() > index + 4)
					StrTemp = StrTemp.substring(0, index + 3);

				SensorTagType = "(T2)";
			}

			byte msb = (byte) data[13];
			byte lsb = (byte) data[14];
			// Applies the same rule as calculate_pc inline: the top five PC bits times two give
			// the EPC byte count.
			int pc = ((msb & 0xFF) << 8) | (lsb & 0xFF);
			pc = (pc & 0xF800) >> 11;
			byte epclen = (byte) (pc * 2);
			String str_epc = epc_format(data, 15, epclen);

			byte[] Byt_Rssi = new byte[2];
			System.arraycopy(data, 15 + pc * 2, Byt_Rssi, 0, Byt_Rssi.length);
			// The two RSSI bytes after the EPC are read as signed 16-bit and divided by 10, the
			// same arithmetic as rssi_calculate.
			String RSSI = "" + (~(short) ((((Byt_Rssi[0] & 0xFF) << 8) | (Byt_Rssi[1] & 0xFF)) - 1)) / -10.0;

			String differentialtime = "";
			String direction = "";
			String datalen = "";
			// 14 + pc*2 + 3 is the byte right after the two RSSI bytes.
			String antID = Integer.toString(data[14 + pc * 2 + 3] & 0xFF);
			String PC = utils_2.bytes2HexString(msb)+ utils_2.bytes2HexString(lsb);
			String ClientIP = "";
			if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
				ClientIP = clientstate.ip_addr;
			else
				ClientIP = clientstate.com;
			String count = "000001";

			String TID = "";
			String User = "";
			result = clientstate.dev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + datalen + "," + antID + ","+str_epc + "," + PC + "," + RSSI + "," + differentialtime + ","+direction + "," + ClientIP + "," + count + "," + time + "," + TID+ "," + StrTemp + "," + SensorTagType + "," + User;
		} catch (Exception e) {
			// This fallback line differs from the other parsers: it carries byte 3 and "0" instead
			// of ErrorNum.SHORT_DATA, and its device field is always empty.
			result = devID + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3])+ "," + "0" + "," + str;
		}
		recvData.SendMsgToCallBackMethod(result);

	}

	/**
	 * Parses an RFM sensor frame at fixed indices: 12 TID bytes at 5..16, RSSI at 17..18, antenna
	 * at 19, a code byte at 20 used in the sensor type, five 16-bit words at 21..30 for the
	 * reading and calibration, the PC at 31..32 and the EPC from 33.
	 */
	public void READ_SENSOR_RFM_TAGS_RESPOND(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String str = "";
		String time = utils_2.NowTime();
		String SensorTagType = "";
		String StrTemp = "";
		try {

            dev = clientstate.dev;

            String TID = epc_format(data, 5, (byte) 12);

            String RSSI = "" + (~(short) (((data[17] & 0xFF) << 8 | (data[18] & 0xFF)) - 1)) / -10.0;
            String antID = Integer.toString(data[19] & 0xFF);
            String Trssicode = Integer.toString(data[20] & 0xFF);

            byte[] Byt_C = new byte[2];
            Byt_C[0] = data[21];
            Byt_C[1] = data[22];
            int Int_C = utils_2.byteArrayToInt(Byt_C);

            byte[] Byt_Temp1 = new byte[2];
            Byt_Temp1[0] = data[23];
            Byt_Temp1[1] = data[24];
            int Int_Temp1 = utils_2.byteArrayToInt(Byt_Temp1);

            byte[] Byt_Temp2 = new byte[2];
            Byt_Temp2[0] = data[25];
            Byt_Temp2[1] = data[26];
            int Int_Temp2 = utils_2.byteArrayToInt(Byt_Temp2);

            byte[] Byt_Code1 = new byte[2];
            Byt_Code1[0] = data[27];
            Byt_Code1[1] = data[28];
            int Int_Code1 = utils_2.byteArrayToInt(Byt_Code1);

            byte[] Byt_Code2 = new byte[2];
            Byt_Code2[0] = data[29];
            Byt_Code2[1] = data[30];
            int Int_Code2 = utils_2.byteArrayToInt(Byt_Code2);

            String PC = utils_2.bytes2HexString(data[31])
                    + utils_2.bytes2HexString(data[32]);

            byte epc_len = (byte) calculate_pc(data[31], data[32]);

            String epc = epc_format(data, 33, epc_len);

            SensorTagType = "(RFM_" + Trssicode + ")";

            // Interpolates the reading C linearly between the points (Code1, Temp1) and (Code2,
            // Temp2) in int arithmetic, so the quotient truncates before conversion. Equal Code1
            // and Code2 throw ArithmeticException and produce the error line. Temp1 1000, Temp2
            // 1200, Code1 100, Code2 300 and C 200 give 1100, then (1100 - 800) / 10 = 30.0.
            double Temp_X = (((Int_Temp2 - Int_Temp1) * (Int_C - Int_Code1)) / (Int_Code2 - Int_Code1)) + Int_Temp1;
            double Int_Temp = (Temp_X - 800) / 10;

            StrTemp = "" + Int_Temp;
            int index = StrTemp.indexOf(".");
            if (StrTemp.length() > index + 4)
                StrTemp = StrTemp.substring(0, index + 3);



            String differentialtime = "";
            String direction = "";
            String count = "000001";
            String datalen = "";

          
            String ClientIP = "";
            if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
                ClientIP = clientstate.ip_addr;
            else
                ClientIP = clientstate.com;

            String User = "";

            result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + datalen + "," + antID + ","+ epc + "," + PC + "," + RSSI + "," + differentialtime + ","+ direction + "," + ClientIP + "," + count + "," + time + "," + TID+ "," + StrTemp + "," + SensorTagType + "," + User;


        } catch (Exception ex) {
            result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(result);

    }

		
	/**
	 * Parses a sensor frame at fixed indices, ignoring offset: N at 5..6, a sign byte at 7, TUNE
	 * at 8, the PC at 9..10 and the EPC from 11, followed by two RSSI bytes and the antenna byte.
	 */
	public void READ_SENSOR_NMV2D_TAGS_RESPOND(byte[] data, int offset, int len,AsyncSocketState clientstate) {

		String result = "";
		String dev = "";
		String str = "";
        String time = utils_2.NowTime();
        String SensorTagType = "";
        String StrTemp = "";
        try {

            dev = clientstate.dev;

            byte[] Byt_N = new byte[2];
            Byt_N[0] = data[5];
            Byt_N[1] = data[6];
            int Int_N = utils_2.byteArrayToInt(Byt_N);

            int Int_TUNE = data[8] & 0xFF;
            double Int_Temp = 0;

            // A byte 7 of 0 adds TUNE and any other value subtracts it. N 600 with TUNE 10 and
            // byte 7 = 0 gives 110 / 5.4817 + 24.9 = 44.96..., shown as "44.96".
            if (data[7] == 0) {
                Int_Temp = (Int_N + Int_TUNE - 500) / 5.4817 + 24.9;
            } else {
                Int_Temp = (Int_N - Int_TUNE - 500) / 5.4817 + 24.9;
            }

            StrTemp = "" + Int_Temp;
            int index = StrTemp.indexOf(".");
            if (StrTemp.length() > index + 4)
                StrTemp = StrTemp.substring(0, index + 3);

            SensorTagType = "(NMV2D)";

            String PC = utils_2.bytes2HexString(data[9])+ utils_2.bytes2HexString(data[10]);

            byte epc_len = (byte) calculate_pc(data[9], data[10]);

            int epclen = epc_len & 0xFF;

            String epc = epc_format(data, 11, epc_len);

            String RSSI = "" + rssi_calculate(data[11 + epc_len], data[12 + epc_len]);

            String antID = Integer.toString(data[13 + epc_len] & 0xFF);


            String differentialtime = "";
            String direction = "";
            String count = "000001";
            String datalen = "";
           
            String ClientIP = "";
            if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
                ClientIP = clientstate.ip_addr;
            else
                ClientIP = clientstate.com;

            String TID = "";
            String User = "";

            result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + datalen + "," + antID + ","+ epc + "," + PC + "," + RSSI + "," + differentialtime + ","+ direction + "," + ClientIP + "," + count + "," + time + "," + TID+ "," + StrTemp + "," + SensorTagType + "," + User;
        } catch (Exception ex) {
            result = dev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(result);

	}


	    /**
	     * Derives the EPC length in bytes from the PC word: the top five bits count two-byte
	     * words, so the result is even and lies between 0 and 62. For example, PC 0x3000 gives 6
	     * words, which is 12 bytes.
	     */
	    protected int calculate_pc(byte pc_msb, byte pc_lsb) {
	        int epc_len = 0;
	        int temp = 0;
	        temp = ((pc_msb & 0xFF) << 8) + (pc_lsb & 0xFF);
	        epc_len = (temp >> 11) * 2;

	        return epc_len;
	    }

	    /**
	     * Joins the hex text of epc_len bytes starting at startadd, with "-" between them and none
	     * after the last. A length of zero or less returns an empty string.
	     */
	    private String epc_format(byte[] epc, int startadd, byte epc_len) {
    	
    	String str_epc = "";
        for (int index = 0; index < epc_len; index++) {
            str_epc += utils_2.bytes2HexString(epc[startadd+ index]);
            if (index < (epc_len - 1))
                str_epc += "-";
        }
        return str_epc;
        
    }
    
   /**
    * Reads the two bytes as a big-endian signed 16-bit value and divides it by 10. Subtracting 1,
    * casting to short and inverting negates the value, and dividing by -10.0 negates it back, so
    * 0xFF38 (-200) gives -20.0; a zero word gives -0.0.
    */
   private String rssi_calculate(byte data,byte data2)
    {
    	String str_rssi="";
    	
    	str_rssi=(new StringBuilder().append(~(short) (((data & 0xFF) << 8 |(data2 & 0xFF)) - 1) / -10.0).toString());
    	
    	return str_rssi;
    }
	
    
    /**
     * Concatenates the hex text of len bytes with no separator, and returns an empty string when
     * startadd + len runs past the array.
     */
    public String FormatString2(byte[] array, int startadd, int len) {

        String hexString = "";
        if (len + startadd > array.length)
            return hexString;
        for (int index = 0; index < len; index++) {
            hexString += utils_2.bytes2HexString(array[startadd + index]);
        }

        return hexString;
    }


}
