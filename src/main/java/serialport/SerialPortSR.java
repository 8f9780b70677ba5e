/*
 * Opens a serial port through jSerialComm, registers one AsyncSocketState for it in the device
 * table, and starts a thread that polls the port for bytes. While the device type is unknown
 * (dev_mode -1), chunks go to RecvDataHandle, which collects them in the state's RecvNetData until
 * a complete frame shows whether a module or a machine is attached. Once dev_mode is set, each
 * chunk goes straight to RecvData and the shared parser. closePort raises IsCloseSerial, which
 * ends the read loop.
 */
package serialport;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import typehelper.DevTypes;

import uhf.AsyncSocketState;
import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

/**
 * PC serial port, on jSerialComm
 */
public class SerialPortSR {
	public Reader reader;
	public MultiLableCallBack mc;
	public RecvData recvdata;
	AsyncSocketState state;
	/**
	 * Static, so sendToPort writes to whichever port was opened last; it is null before opening
	 * and after closePort.
	 */
	private static SerialPort serialPort;

	public SerialPortSR(MultiLableCallBack mc, Reader reader) {
		this.reader = reader;
		this.mc = mc;
		recvdata = new RecvData(mc, reader);
	}

	/**
	 * Opens a port by the name jSerialComm lists it under (COM3, ttyUSB0, ...)
	 */
	public Boolean openPort(String portName, int baudrate, DeviceInformationTable devinfo) {
		for (SerialPort port : SerialPort.getCommPorts()) {
			if (port.getSystemPortName().equals(portName))
				return openPort(port, portName, baudrate, devinfo);
		}
		return false;
	}

	/**
	 * Opens the device at a path (/dev/ttyUSB0, ...)
	 */
	public Boolean openPort_Linux(String portName, int baudrate, DeviceInformationTable devinfo) {
		return openPort(SerialPort.getCommPort(portName), portName, baudrate, devinfo);
	}

	private Boolean openPort(SerialPort port, String portName, int baudrate, DeviceInformationTable devinfo) {
		port.setComPortParameters(baudrate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		if (!port.openPort())
			return false;
		// Stored only after a successful open, so a failed open leaves the previous port in place.
		serialPort = port;
		AddState("COM", portName, devinfo);
		ReadThread_start(port.getInputStream());
		return true;
	}

	public static void sendToPort(byte[] data) throws IOException {
		serialPort.getOutputStream().write(data);
	}

	public void closePort() {
		ReadThread_stop();
		if (serialPort != null) {
			serialPort.closePort();
			serialPort = null;
		}
	}

	//启动读
	private class ReadThread extends Thread {
		InputStream in;

		@Override
		public void run() {
			byte[] buffer = new byte[4096];
			while (!recvdata.IsCloseSerial) {
				try {
					// Reading only when bytes are available keeps read from blocking, so the loop
					// rechecks IsCloseSerial at least once per 50 ms sleep.
					int length = in.available() > 0 ? in.read(buffer) : 0;
					if (length > 0) {
						byte[] result = Arrays.copyOf(buffer, length);
						if (state.dev_mode == -1)
							RecvDataHandle(state, result);
						else
							RecvData(result);
					} else {
						Thread.sleep(50);
					}
				} catch (Exception ex) {
					//读错误告诉调用者, 然后停止读
					if (!recvdata.IsCloseSerial)
						recvdata.SerialMethodCallBack(ex + "");
					// Any exception ends the thread, and the error is reported only when the port
					// is not being closed.
					return;
				}
			}
		}
	}

	void ReadThread_start(InputStream in) {
		recvdata.IsCloseSerial = false;
		ReadThread thread = new ReadThread();
		thread.in = in;
		thread.start();
	}

	void ReadThread_stop() {
		// Set before the port closes, so a read error caused by the closing is not reported.
		recvdata.IsCloseSerial = true;//停止接收线程
	}

	/*
	 * 数据处理
	 */
	public void RecvData(byte[] data) {
		recvdata.CommandParsing(data, state);
		state.recvLength = data.length;
	}

	/**
	 * @Description:添加到列表中
	 * @param type 设备类型
	 */
	void AddState(String type, String PortName, DeviceInformationTable devinfo) {
		state = new AsyncSocketState();
		state.types = type;
		state.com = PortName;
		state.ip_addr = "";
		state.port = "--";
		state.dev = "";
		state.state = "";
		state.dev_mode = -1;
		devinfo.AddDevice(state);
	}

	/**
	 * Tells module from machine by what follows the first frame, and takes the machine's device id
	 */
	public void RecvDataHandle(AsyncSocketState clientstate, byte[] data) {
		byte[] buf = clientstate.RecvNetData;
		if (data.length > buf.length)
			return;
		// If the chunk does not fit after the earlier bytes, those bytes are dropped and writing
		// restarts at 0.
		if (clientstate.WriteIndex + data.length > buf.length)
			clientstate.WriteIndex = 0;
		System.arraycopy(data, 0, buf, clientstate.WriteIndex, data.length);
		clientstate.WriteIndex += data.length;
		for (int i = 0; i + 2 < clientstate.WriteIndex; i++) {
			// The byte at i+2 is the frame length, followed by CR LF. For example, with i=0 and
			// length 5, FrameEnd is 8, CR and LF sit at 9 and 10, and byte 11 decides the type, so
			// at least 12 bytes are needed.
			int FrameEnd = i + (buf[i + 2] & 0xff) + 3;
			if (buf[i] != (byte) 0xBB || clientstate.WriteIndex <= FrameEnd + 3
					|| buf[FrameEnd + 1] != 0x0D || buf[FrameEnd + 2] != 0x0A)
				continue;
			if (buf[FrameEnd + 3] == (byte) 0xBB) {
				clientstate.dev_mode = DevTypes.Module;//识别模块
			} else if (clientstate.WriteIndex > FrameEnd + 8 && buf[FrameEnd + 3] == 0x7E && buf[FrameEnd + 4] == 0x7E) {
				clientstate.dev_mode = DevTypes.Machine;//识别整机
				clientstate.dev = utils_2.bytes2HexString(Arrays.copyOfRange(buf, FrameEnd + 5, FrameEnd + 9));
			} else {
				continue;
			}
			// Everything buffered, the first frame included, is parsed; dev_mode is now set, so
			// later chunks skip this method.
			byte[] SendData = Arrays.copyOf(buf, clientstate.WriteIndex);
			clientstate.WriteIndex = 0;
			RecvData(SendData);
			return;
		}
	}
}
