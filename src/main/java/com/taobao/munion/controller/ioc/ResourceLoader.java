/*
 * Opens one stream per name through the given ResourceReader and hands them all to
 * StreamLoader.loadSource as a single source, named by the names joined together. Every opened
 * stream is closed afterwards, even if loading throws.
 */
package com.taobao.munion.controller.ioc;

import android.content.Context;

import com.taobao.munion.base.ResourceReader;
import com.taobao.munion.base.ioc.StreamLoader;
import com.taobao.munion.base.ioc.StreamSource;

import java.io.InputStream;

public class ResourceLoader extends StreamLoader {
	
	public void load(final Context context,ResourceReader bi,final String... clsNames) throws Exception {
		InputStream[] streams = null;
		try {
			// If openStream throws partway, the streams opened so far are still closed in the
			// finally block; unfilled null slots are skipped.
			streams = new InputStream[clsNames.length];
			for(int i=0;i<clsNames.length;i++) {
				streams[i] = bi.openStream(context, clsNames[i]);
			}
			final StringBuilder sb = new StringBuilder();
			// Names are joined with no separator, so a and b give the source name ab.
			for(String cls:clsNames)
				sb.append(cls);
			final InputStream[] in = streams;
			super.loadSource(context, new StreamSource() {
				
				@Override
				public InputStream[] getStreams() {
					return in;
				}
				
				@Override
				public String getName() {
					return sb.toString();
				}
			});
		} finally {
			if(streams!=null) {
				for(InputStream stream:streams) {
					if(stream!=null)
						stream.close();
				}
			}
		}
	}
	
	
	
}
