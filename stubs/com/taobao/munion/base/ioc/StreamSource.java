// Stands in for the Munion ad SDK's named set of streams to load.
package com.taobao.munion.base.ioc;

import java.io.InputStream;

public interface StreamSource {
	InputStream[] getStreams();

	String getName();
}
