package com.dorrinia.util;

public abstract interface DispatchQueueProcessorInterface
{
	public abstract void ProcessQueueElement(DispatchQueue dispatchQueue,
			Object object, int threadId);
}
