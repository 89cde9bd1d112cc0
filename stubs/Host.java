// Stand-in for the controller program: loads the driver, calls init, then polls touch and inquire once a second.
import c5277_interfaces.LogHandler;
import root.x000ax0001_dipexlab_door_sensor;

import java.util.HashMap;

public class Host
	{
	public static void main(String[] l_args) throws Exception
		{
		x000ax0001_dipexlab_door_sensor driver = new x000ax0001_dipexlab_door_sensor(new LogHandler(), 0);
		System.out.println("init: " + driver.init(null, null, new HashMap<>()));
		while(true)
			{
			Thread.sleep(1000);
			if(driver.touch())
				{
				HashMap<Integer, Object> measures = new HashMap<>();
				System.out.println("inquire: " + driver.inquire(measures, new HashMap<>()) + " " + measures);
				}
			}
		}
	}
