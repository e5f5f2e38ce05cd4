// Stands in for UIL's FailReason under its short name.
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {
	public b(FailReason reason) {
		super(reason.getType(), reason.getCause());
	}
}
