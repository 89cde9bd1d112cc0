// Stand-in for the controller's library c5277_interfaces: only what the driver uses.
package c5277_interfaces.enums;

public enum EMeasureType
	{
	DATA_PORT(1);

	private final int id;

	EMeasureType(int l_id)
		{
		id = l_id;
		}

	public int get_id()
		{
		return id;
		}
	}
