/*
 * Receives door-state reports over TCP and hands the latest state to the polling framework. init
 * starts a listener thread held in a static field. A later init stops and joins that thread before
 * binding port 1024 again. The thread parses each connection's single read into Record entries and
 * the is_open flag while holding the device object's lock. The synchronized inquire reports
 * is_open as a measure and empties the list, and touch says whether records are waiting.
 */
package root;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Utils;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.events.Event;
import c5277_interfaces.instances.DeviceESInstance;
import c5277_interfaces.instances.Instance;
import c5277_interfaces.interfaces.Interface;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;

/**
 *
 * Класс взаимодействия с кастомизированным устройством Охранный датчик двери
 *
 */
public class x000ax0001_dipexlab_door_sensor extends DeviceESInstance
	{
	/**
	 * Filled by the listener thread and drained by inquire; both change it only while holding this
	 * object's lock.
	 */
	private LinkedList<Record> records = new LinkedList<Record>();
	/**
	 * Starts false and then follows the state byte of the last valid group received; inquire
	 * reports it on every call.
	 */
	private Boolean is_open = false;

    private static TCPserver tcp_server = null;
	
	/**
	 * Receipt time of the latest packet of at least ten bytes, set by the listener thread.
	 */
	private long timestemp;

	@Override
	public EProcResult info(DeviceInfo l_info, boolean l_uid_addrerssing)
		{
		throw new UnsupportedOperationException("Not supported yet.");
		}
	
	class Record
		{
		boolean isopen;
		long time;

		Record(boolean l_isopen, long l_time)
			{
			isopen = l_isopen;
			time = l_time;
			}

		boolean isopen()
			{
			return isopen;
			}

		long get_time()
			{
			return time;
			}
		}

	class TCPserver extends Thread
		{
        private ServerSocket server_socket = null;
        private Socket socket = null;
		private byte[] buffer = new byte[256];
		private boolean enabled = true;

		TCPserver() throws IOException 
			{
			// Binding throws an IOException if the port is still held, and init turns that into
			// FAULT.
			server_socket = new ServerSocket(1024);
			setName("TCPserver");
            start();
			}

		@Override
		public void run()
			{
			lh.log(ELogType.DBG, toString(), "TCP server started");
			while (enabled)
				{
				socket = null;
				try
					{
					socket = server_socket.accept();
					lh.log(ELogType.DBG, toString(), "TCP server accepted connection:" + socket.toString());
					// Five-second read timeout: a client that connects but sends nothing makes
					// read throw, and the catch block logs it and closes the socket.
					socket.setSoTimeout(5*1000);
                    // Only one read per connection, so a report must arrive in the first chunk of
                    // at most 256 bytes; read returns -1 at end of stream, which skips both
                    // branches below.
                    int size = socket.getInputStream().read(buffer);
					lh.log(ELogType.DBG, toString(), Integer.toString(size));
					if(0<size)
						{
						byte tmp[] = new byte[size];
						System.arraycopy(buffer, 0, tmp, 0, size);
						lh.log(ELogType.DBG, toString(), "[" + Integer.toString(size) + "]" +  Utils.printHexBinary(tmp));
						}
					// Layout: byte 0 is the uid, bytes 1-4 the delay and bytes 5-8 the uptime as
					// big-endian ints, then 5-byte groups of a state byte and a big-endian time.
					if(9<size)
						{
						timestemp = System.currentTimeMillis();
						// Взяли от TCP-клиента UID
						int uid = buffer[0] & 0xFF;
						// Взяли от TCP-клиента задержку delay
						int delay = ((buffer[1] & 0xFF)<<24) + ((buffer[2] & 0xFF)<<16) + ((buffer[3] & 0xFF)<<8) + (buffer[4] & 0xFF);
						// Взяли от TCP-клиента время работы uptime
						int uptime = ((buffer[5] & 0xFF)<<24) + ((buffer[6] & 0xFF)<<16) + ((buffer[7] & 0xFF)<<8) + (buffer[8] & 0xFF);
						lh.log(ELogType.DBG, toString(), "uid:" + Integer.toString(uid) + ", delay:" + Integer.toString(delay) + ", uptime:" + Integer.toString(uptime));
						// Only whole groups are read: with size 19 groups start at 9 and 14; with
						// size 18 the loop stops after 9 because 18 is not below 18.
						for(int i=9; i+4<size; i+=5)
							{
							byte closed = buffer[i];
							// Groups with any other state byte are skipped; a 0 byte is stored as
							// open, a 1 as closed.
							if ((0==closed)||(1==closed))
								{
								// Посчитали для каждой группы байт информацию о прошедшем от uptime времени
								int time = uptime - (((buffer[i+1]&0xFF)<<24) + ((buffer[i+2]&0xFF)<<16) + ((buffer[i+3]&0xFF)<<8) + (buffer[i+4]&0xFF)) + delay;
								synchronized(x000ax0001_dipexlab_door_sensor.this)
									{
									records.add(new Record(0==closed, time));
									is_open = (0==closed);
									}
								lh.log(ELogType.DBG, toString(), "is_open:" + Boolean.toString(is_open)  + ", time ago:" + Integer.toString(time));
								}
							}
						}
					}
				catch(Exception ex)
					{
					log(ELogType.ERR, ex);
					try	{socket.close();} catch(Exception eex) {}
					}
				try
					{
					if(null!=socket)
						socket.close();
					}
				catch(Exception eex) {}
				}
			lh.log(ELogType.DBG, toString(), "TCP server stopped");
			}

		public void disable()
			{
			// Clearing the flag and closing the server socket makes the blocked accept throw, so
			// run leaves its loop.
			enabled = false;
			if(null != server_socket)
				{
				try {server_socket.close();} catch(Exception ex) {/*ignore*/}
				server_socket = null;
				}
			if(null != socket)
				{
				try {socket.close();} catch(Exception ex) {/*ignore*/}
				socket = null;
				}
			}
		}
	
	public x000ax0001_dipexlab_door_sensor(LogHandler l_log, long l_time_delta)
		{
		super(l_log, l_time_delta);
		version = "0.0.1";
		}
	
    @Override
    public EProcResult init(Instance l_parent_instance, Interface l_iface, HashMap<Integer, String> l_params)
		{
        iface = l_iface;
        params = l_params;
		try
			{
			if(null != tcp_server)
				{
				tcp_server.disable();
				// join waits for the old run loop to end before the new server binds the same
				// port.
				tcp_server.join();
				tcp_server = null;
				}
			tcp_server = new TCPserver();
			}
		catch(Exception ex)
			{
			log(ELogType.ERR, ex);
			return EProcResult.FAULT;
			}
		return EProcResult.OK;
		}

	@Override
	public synchronized EProcResult inquire(HashMap<Integer, Object> l_measures, HashMap<Integer, Event> l_events)
		{
			if(!records.isEmpty())
				{
				int counter = 1;
				for(Record record : records)
					{
					long trigger_time = timestemp - record.get_time(); // посчитали время срабатывания
					counter++;
					}
				}
			if (null != is_open)
				{
					// Key is the DATA_PORT measure id with bit 24 set; the value is a Boolean.
					l_measures.put(0x01000000|EMeasureType.DATA_PORT.get_id(), is_open);
				}
		// Records are discarded after every poll, so touch returns false until the listener stores
		// another group.
		records.clear();
		return EProcResult.OK;
		}
	
	@Override
	public EProcResult exec(ECommandType l_command, int l_channel_num, byte[] l_param)
		{
		return EProcResult.UNSUPPORTED;
		}

	@Override
	public synchronized boolean touch()
		{
		return !(records.isEmpty());
		}

	@Override
	public String toString()
		{
		return "Nordi door sensor";
		}

	}
