// Stand-in for the door sensor: sends one report built from its arguments to port 1024 on this machine.
// Arguments: uid delay uptime [state uptime]...; uid and states take 1 byte, the others 4, big-endian.
import java.net.Socket;
import java.nio.ByteBuffer;

public class DoorSensor
	{
	public static void main(String[] l_args) throws Exception
		{
		ByteBuffer report = ByteBuffer.allocate(4*l_args.length);
		for(int i=0; i<l_args.length; i++)
			{
			int value = Integer.parseInt(l_args[i]);
			if((0==i)||((2<i)&&(1==i%2)))
				report.put((byte)value);
			else
				report.putInt(value);
			}
		try(Socket socket = new Socket("localhost", 1024))
			{
			socket.getOutputStream().write(report.array(), 0, report.position());
			}
		}
	}
