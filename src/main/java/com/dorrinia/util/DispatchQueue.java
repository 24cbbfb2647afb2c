/*
 * Runs threadSize worker threads over this list. Each worker loops on process(), which pops one
 * element and hands it to the processor together with the worker's index. When the pop gives null,
 * the worker sleeps 1 ms before polling again. With no processor, the element is pushed back and
 * the worker waits 100 ms. Unexpected exceptions are logged at level 10 and the worker keeps
 * looping.
 */
package com.dorrinia.util;

import com.dorrinia.logger.DorriniaLogger;

public class DispatchQueue extends LinkList
{
	private static final long serialVersionUID = 3826553991520303752L;
	private java.util.Hashtable<String,Thread> threads;
	private DispatchQueueProcessorInterface processor;

	public DispatchQueue(DispatchQueueProcessorInterface processor, int threadSize)
	{
		this.processor = processor;
		this.threads = new java.util.Hashtable<String,Thread>();
		for (int i = 0; i < threadSize; ++i)
		{
			DispatchThread t = new DispatchThread(i);
			t.start();
			this.threads.put(i + "", t);
		}
	}

	public void process(int threadId)
	{
		try
		{
			Object obj = this.pop();
			if (obj == null)
			{
				Thread.sleep(1L);
			}
			else if (this.processor == null)
			{
				this.push(obj);
				Thread.sleep(100L);
			}
			else {
				this.processor.ProcessQueueElement(this, obj, threadId);
			}
		}
		catch (InterruptedException e)
		{
		}
		catch (java.lang.IllegalMonitorStateException e)
		{
		}
		catch (Exception e)
		{
			java.io.StringWriter sw = new java.io.StringWriter();
			java.io.PrintWriter pw = new java.io.PrintWriter(sw);
			e.printStackTrace(pw);
			DorriniaLogger.getLogger().log(
					10,
					"DorriniaDispatchQueue:process()" +
							sw.toString());
		}
	}
	class DispatchThread extends Thread
	{
		private boolean running;
		private int index;

		public DispatchThread(int index)
		{
			this.index = index;
			this.running = true;
		}

		public void run()
		{
			while (this.running)
				DispatchQueue.this.process(this.index);
		}

		/**
		 * Clearing the flag ends the loop, and the interrupt wakes any sleep in process(), whose
		 * InterruptedException is swallowed.
		 */
		public void stopThread()
		{
			this.running = false;
			interrupt();
		}
	}
}
