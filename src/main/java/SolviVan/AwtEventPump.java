package SolviVan;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;

/**
 * <p>
 * The AwtEventPump class pumps pending AWT events for the host application,
 * depending on the event mode of the host.
 * </p>
 */
class AwtEventPump
{
	// event queue used for pumping - null until the first call
	public static EventQueue eventQueue = null;
	// dispatch thread
	public static Thread dispatchThread = null;
	// private awt wakeup event
	private static final AWTEvent wakeupEvent = new WakeupEvent();
	// event mode of the host
	public static int mode = EventHost.getEventMode();

	
	// processes an application list of events
	public static void pumpEvents( EventHost host )
	{
		// the first time the method is called we have
		// to determine the event queue handle
		if( eventQueue == null )
		{
			// The first call only acquires the queue. No events are dispatched until the next
			// call.
			EventQueue nativeQueue = null;
			try
			{
				nativeQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
			}
			catch( Throwable t )
			{
			}
				
			// when we could not determine the event queue
			// disable all subsequent processing
			if( nativeQueue == null )
			{
				// Pumping is disabled, and eventQueue stays null.
				host.setEventPumpEnabled( false );
			}
			else
			{
				// either use the originally acquired object directly
				if( mode == 1 )
					eventQueue = nativeQueue;
				// or push a private event queue
				else
				{
					if( EventQueue.isDispatchThread() )
						dispatchThread = Thread.currentThread();
					// when the host is waiting for events
					// or the original point of execution was the edt
					if( host.isWaitingForEvents() || ( dispatchThread != null ) || EventQueue.isDispatchThread() )
					{
						// The private queue is pushed only when the host waits for events or the
						// call comes from the dispatch thread. Otherwise eventQueue stays null and
						// the next call tries again.
						eventQueue = new DispatchingEventQueue();
						nativeQueue.push( eventQueue );
					}
				}
			}
		}
		// process events when we already
		// acquired an event queue
		else
		{
			// mode 1 dispatches directly from the acquired queue
			if( mode == 1 )
			{
				// Mode 1 dispatches at most one event per call. The host is notified even when
				// dispatch throws.
				if( eventQueue.peekEvent() != null )
				{
					try
					{
						// dispatch a single event when we can
						AWTEvent event = eventQueue.getNextEvent();
						Object source = event.getSource();
						if( source instanceof Component )
							((Component)source).dispatchEvent( event );
						else if( source instanceof MenuComponent )
							((MenuComponent)source).dispatchEvent( event );
					}
					catch( Throwable t )
					{
					}
					// and notify the host
					finally
					{
						host.notifyEventDispatched();
					}
				}
			}
			// or there exists already a dispatch thread
			else if( ( dispatchThread != null ) || EventQueue.isDispatchThread() )
			{
				try
				{
					// dispatch all pending events
					if( eventQueue.peekEvent() != null )
					{
						// The cast holds because the non-mode-1 path only ever stores a
						// DispatchingEventQueue. All pending events are drained, and a wakeup
						// event is posted when none are pending. Throwables are swallowed.
						while( eventQueue.peekEvent() != null )
							((DispatchingEventQueue)eventQueue).dispatchEvent( eventQueue.getNextEvent() );
					}
					// or post a wakeup event when none is available
					else
						eventQueue.postEvent( wakeupEvent );
				}
				catch( Throwable t )
				{
				}
			}
		}
	}
}
