// Stand-in for the controller's library c5277_interfaces: only what the driver uses.
package c5277_interfaces.instances;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.events.Event;
import c5277_interfaces.interfaces.Interface;

import java.util.HashMap;

public abstract class DeviceESInstance
	{
	protected LogHandler lh;
	protected String version;
	protected Interface iface;
	protected HashMap<Integer, String> params;

	public DeviceESInstance(LogHandler l_log, long l_time_delta)
		{
		lh = l_log;
		}

	protected void log(ELogType l_type, Exception l_ex)
		{
		lh.log(l_type, toString(), l_ex.toString());
		}

	public abstract EProcResult info(DeviceInfo l_info, boolean l_uid_addressing);
	public abstract EProcResult init(Instance l_parent_instance, Interface l_iface, HashMap<Integer, String> l_params);
	public abstract EProcResult inquire(HashMap<Integer, Object> l_measures, HashMap<Integer, Event> l_events);
	public abstract EProcResult exec(ECommandType l_command, int l_channel_num, byte[] l_param);
	public abstract boolean touch();
	}
