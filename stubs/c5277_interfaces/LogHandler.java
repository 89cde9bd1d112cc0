// Stand-in for the controller's library c5277_interfaces: only what the driver uses.
package c5277_interfaces;

import c5277_interfaces.enums.ELogType;

public class LogHandler
	{
	public void log(ELogType l_type, String l_source, String l_text)
		{
		System.out.println(l_type + " " + l_source + ": " + l_text);
		}
	}
