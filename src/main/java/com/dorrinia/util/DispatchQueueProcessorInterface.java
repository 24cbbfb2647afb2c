/*
 * Called by a DispatchQueue worker with each popped element and the worker's index.
 */
package com.dorrinia.util;

public interface DispatchQueueProcessorInterface
{
	public void ProcessQueueElement(DispatchQueue dispatchQueue,
			Object object, int threadId);
}
