// Stands in for UIL's QueueProcessingType under its short name.
package com.c.a.b.a;

public enum h {
	LIFO
}
