/*
 * Opens the serial device file twice, once for reading and once for writing, and registers the
 * link under its path with AddState. The read stream goes to the inherited read thread, which
 * turns incoming bytes into replies, while Send writes commands straight to the file. Closing
 * stops that thread and then closes both streams.
 */
package serialport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.Reader;

/**
 * Android serial device file, such as /dev/ttyS3; reads and detects as SerialPortSR does
 */
public class SerialPortAndroid extends SerialPortSR {
	private FileInputStream in;
	private FileOutputStream out;

	public SerialPortAndroid(MultiLableCallBack mc, Reader reader) {
		super(mc, reader);
	}

	public Boolean OpenSerialPort(String SerialName, DeviceInformationTable devinfo) {
		try {
			in = new FileInputStream(SerialName);
			try {
				out = new FileOutputStream(SerialName);
			} catch (IOException e) {
				// If the write side cannot be opened, the read side already opened is closed
				// before false is returned, so no handle stays open.
				in.close();
				throw e;
			}
		} catch (IOException e) {
			return false;
		}
		AddState("Android_Serial", SerialName, devinfo);
		ReadThread_start(in);
		return true;
	}

	public void Send(byte[] data) throws IOException {
		out.write(data);
	}

	public void CloseSerialPort() {
		// The read thread is stopped before the stream it reads from is closed.
		ReadThread_stop();
		try {
			in.close();
			out.close();
		} catch (Exception e) {
		}
	}
}
