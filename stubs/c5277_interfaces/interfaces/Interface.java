// Stand-in for the controller's library c5277_interfaces: only what the driver uses.
package c5277_interfaces.interfaces;

public class Interface
	{
	}
