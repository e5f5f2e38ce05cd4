// Stands in for the Munion ad SDK's loader: reads every stream of a source and keeps the bytes by name.
package com.taobao.munion.base.ioc;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class StreamLoader {
	private final Map<String, byte[][]> sources = new HashMap<String, byte[][]>();

	public void loadSource(Context context, StreamSource source) throws IOException {
		InputStream[] in = source.getStreams();
		byte[][] data = new byte[in.length][];
		for (int i = 0; i < in.length; i++)
			data[i] = in[i].readAllBytes();
		sources.put(source.getName(), data);
	}
}
