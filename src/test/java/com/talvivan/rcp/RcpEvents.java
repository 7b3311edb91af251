package com.talvivan.rcp;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Queue;

/**
 * Test helper: a caller's event interface (iRcpEvent, iAudioEvent, iBluetoothEvent) that queues
 * "callback [payload]" for each callback made.
 */
public final class RcpEvents
{
	public static <T> T into(Class<T> type, Queue<String> events)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			events.add(method.getName() + (args == null ? "" : " "
					+ (args[0] instanceof int[] ? Arrays.toString((int[]) args[0]) : args[0])));
			return null;
		}));
	}

	static byte[] bytes(int... values)
	{
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}
}
