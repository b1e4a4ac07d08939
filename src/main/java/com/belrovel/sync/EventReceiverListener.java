/*
 * Starts the sync module when the web application starts and stops it when the application shuts
 * down. contextInitialized fills the static configuration in Sync, either from a
 * SyncPropertySetter class named by the SyncMapperClass init parameter or from individual init
 * parameters. It then turns each configured class name into a SyncProc instance and starts one
 * EventReceiveThr. Callers hand SyncClient jobs to that thread through the static setEventQue, and
 * the thread runs them one at a time in queue order. contextDestroyed interrupts the thread, which
 * ends its loop.
 */
package com.belrovel.sync;

import com.belrovel.sync.proc.NoneSyncProc;
import com.belrovel.sync.proc.SyncProc;
import com.belrovel.sync.proc.SyncPropertySetter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class EventReceiverListener implements ServletContextListener
{
	/**
	 * Assigned only after every Sync field is filled, so it stays null if contextInitialized fails
	 * before the thread is created.
	 */
	private Thread receivererThr;

	@Override
	public void contextDestroyed(ServletContextEvent event)
	{
		try
		{
			// If startup failed, the field is null; the NullPointerException is swallowed by the
			// empty catch, so shutdown never throws. Otherwise the interrupt stops the loop at its
			// next poll or sleep.
			this.receivererThr.interrupt();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent evn)
	{
		try
		{
			ServletContext sc = evn.getServletContext();

			// The mapper class takes precedence: when it is named, the per-key init parameters in
			// the else branch are ignored.
			if (sc.getInitParameter("SyncMapperClass") != null)
			{
				Class<SyncPropertySetter> cl = (Class<SyncPropertySetter>) Class
						.forName(sc.getInitParameter("SyncMapperClass"));
				SyncPropertySetter ins = cl.newInstance();
				Sync.alldataprocclass = ins.getAlldataprocclass();
				Sync.allorgprocclass = ins.getAllorgprocclass();
				Sync.allpositionprocclass = ins.getAllpositionprocclass();
				Sync.allroleprocclass = ins.getAllroleprocclass();
				Sync.policychangeprocclass = ins.getPolicychangeprocclass();

				Sync.userinsertprocclass = ins.getUserinsertprocclass();
				Sync.userchangeprocclass = ins.getUserchangeprocclass();
				Sync.userdeleteprocclass = ins.getUserdeleteprocclass();
				Sync.corpinsertprocclass = ins.getCorpinsertprocclass();
				Sync.corpchangeprocclass = ins.getCorpchangeprocclass();
				Sync.corpdeleteprocclass = ins.getCorpdeleteprocclass();

				Sync.moduleid = ins.getModuleid();
				Sync.datasourcename = ins.getDatasourcename();

				Sync.membersip = ins.getMembersip();
				Sync.membersport = ins.getMembersport();
			}
			else
			{
				Sync.alldataprocclass = sc.getInitParameter("allDataProcClass");
				Sync.allorgprocclass = sc.getInitParameter("allOrgProcClass");
				Sync.allpositionprocclass = sc.getInitParameter("allPositionProcClass");
				Sync.allroleprocclass = sc.getInitParameter("allRoleProcClass");
				Sync.policychangeprocclass = sc.getInitParameter("policyChangeProcClass");

				Sync.userinsertprocclass = sc.getInitParameter("userInsertProcClass");
				Sync.userchangeprocclass = sc.getInitParameter("userChangeProcClass");
				Sync.userdeleteprocclass = sc.getInitParameter("userDeleteProcClass");
				Sync.corpinsertprocclass = sc.getInitParameter("corpInsertProcClass");
				Sync.corpchangeprocclass = sc.getInitParameter("corpChangeProcClass");
				Sync.corpdeleteprocclass = sc.getInitParameter("corpDeleteProcClass");

				Sync.moduleid = sc.getInitParameter("moduleID");
				Sync.datasourcename = sc.getInitParameter("dataSourceName");

				Sync.membersip = sc.getInitParameter("membersIP");
				Sync.membersport = sc.getInitParameter("membersPort");
			}

			// Instances are built only after either branch has stored the class names, and a
			// missing or bad name becomes a NoneSyncProc instead of failing startup.
			Sync.alldataproc = getClassInstance(Sync.alldataprocclass);
			Sync.allorgproc = getClassInstance(Sync.allorgprocclass);
			Sync.allpositionproc = getClassInstance(Sync.allpositionprocclass);
			Sync.allroleproc = getClassInstance(Sync.allroleprocclass);
			Sync.policychangeproc = getClassInstance(Sync.policychangeprocclass);

			Sync.userinsertproc = getClassInstance(Sync.userinsertprocclass);
			Sync.userchangeproc = getClassInstance(Sync.userchangeprocclass);
			Sync.userdeleteproc = getClassInstance(Sync.userdeleteprocclass);
			Sync.corpinsertproc = getClassInstance(Sync.corpinsertprocclass);
			Sync.corpchangeproc = getClassInstance(Sync.corpchangeprocclass);
			Sync.corpdeleteproc = getClassInstance(Sync.corpdeleteprocclass);

			// The thread starts last, once every Sync field that SyncClient reads is in place.
			this.receivererThr = new EventReceiveThr();
			this.receivererThr.start();
			sc.setAttribute("EVENTSENDER", this.receivererThr);
		}
		catch (Exception e)
		{
			// Any failure, including an unknown mapper class or one that is not a
			// SyncPropertySetter, is printed and rethrown unchecked, so contextInitialized does
			// not return normally.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a NoneSyncProc for any failure: a null name (Class.forName throws), an unknown
	 * class, no usable no-arg constructor, or a class that is not a SyncProc, because the cast
	 * check on return throws inside the try.
	 */
	private SyncProc getClassInstance(String classname)
	{
		try
		{
			Class<SyncProc> cl = (Class<SyncProc>) Class.forName(classname);
			return cl.newInstance();
		}
		catch (Exception e)
		{
			return new NoneSyncProc();
		}
	}

	public static class EventReceiveThr extends Thread
	{
		/**
		 * Static and bounded at 5000 entries, so jobs can be queued before the thread starts, and
		 * producers block once the queue is full.
		 */
		private static BlockingQueue<SyncClient> queue = new ArrayBlockingQueue<>(5000);

		/**
		 * Blocks while the queue is full and returns false only when the caller is interrupted
		 * while waiting; the job is then dropped.
		 */
		public static boolean setEventQue(SyncClient data)
		{
			try
			{
				queue.put(data);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		public void run()
		{
			System.out.println("===========================");
			System.out.println("EVENT RECEIVER THREAD START");
			System.out.println("===========================");
			while (true)
			{
				try
				{
					// Waits at most 100 ms, so even an empty queue lets the loop reach an
					// interruptible call regularly.
					SyncClient exc = queue.poll(100L, TimeUnit.MILLISECONDS);

					if (exc != null)
					{
						exc.exec();
					}

					// Once the queue drains, each idle pass sleeps one second, so a job that
					// arrives during the sleep waits up to about a second.
					if (queue.isEmpty())
						sleep(1000L);
				}
				catch (InterruptedException e)
				{
					// Interruption during poll or sleep is the only exit from the loop.
					System.out.println("===========================");
					System.out.println("EVENT THREAD STOP");
					System.out.println("===========================");
					break;
				}
				catch (Exception e)
				{
					// Any other failure from a job is printed and the loop moves on, so one bad
					// job does not stop the thread.
					e.printStackTrace();
				}
			}
		}
	}
}
