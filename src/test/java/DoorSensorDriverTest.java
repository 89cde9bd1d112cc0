/*
 * Tests the door sensor driver end to end. start builds a driver and inits it. report sends one
 * report through DoorSensor, waits for touch, then reads the door state that inquire puts into the
 * measures map. Each test expects inquire to clear touch, so reports go one at a time.
 */
import c5277_interfaces.LogHandler;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;
import org.junit.Test;
import root.x000ax0001_dipexlab_door_sensor;

import java.util.HashMap;

import static org.junit.Assert.*;

public class DoorSensorDriverTest
	{
	private static x000ax0001_dipexlab_door_sensor start()
		{
		x000ax0001_dipexlab_door_sensor driver = new x000ax0001_dipexlab_door_sensor(new LogHandler(), 0);
		assertEquals(EProcResult.OK, driver.init(null, null, new HashMap<>()));
		return driver;
		}

	// sends a report with DoorSensor and answers the door state that inquire then hands back
	private static Object report(x000ax0001_dipexlab_door_sensor l_driver, String... l_report) throws Exception
		{
		DoorSensor.main(l_report);
		// Polls up to 50 times 100 ms, about 5 s, before the assert below fails.
		for(int i=0; (i<50)&&!l_driver.touch(); i++)
			Thread.sleep(100);
		Thread.sleep(100);
		assertTrue(l_driver.touch());
		HashMap<Integer, Object> measures = new HashMap<>();
		assertEquals(EProcResult.OK, l_driver.inquire(measures, new HashMap<>()));
		// inquire is expected to reset touch, so the next report's wait starts fresh.
		assertFalse(l_driver.touch());
		// With the DATA_PORT id of 1, this key is 0x01000001.
		return measures.get(0x01000000|EMeasureType.DATA_PORT.get_id());
		}

	@Test
	public void report_gives_the_door_state() throws Exception
		{
		x000ax0001_dipexlab_door_sensor driver = start();
		// Reports are uid, delay, uptime, then state and uptime pairs. The last known state 0 is
		// expected as true and state 1 as false.
		assertEquals(true, report(driver, "7", "100", "5000", "1", "3000", "0", "4000"));
		assertEquals(false, report(driver, "7", "100", "6000", "1", "5500"));
		}

	@Test
	public void short_report_and_unknown_state_are_passed_over() throws Exception
		{
		x000ax0001_dipexlab_door_sensor driver = start();
		// This report holds only uid and delay. Below, state 2 must also be skipped, so 0 at 3000
		// decides the result.
		DoorSensor.main(new String[] {"7", "100"});
		assertEquals(true, report(driver, "7", "100", "5000", "0", "3000", "2", "4000"));
		}

	@Test
	public void second_init_takes_over_the_port() throws Exception
		{
		report(start(), "7", "100", "5000", "0", "3000");
		// A second started driver must take the report that follows.
		assertEquals(false, report(start(), "7", "100", "6000", "1", "5500"));
		}
	}
