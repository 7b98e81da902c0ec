package com.pelverel.libapplicationkit;

/**
 * Hands SDK events to the game layer's receiver. Events with no receiver registered are dropped.
 */
public class AndroidJavaBridge {
	public interface Receiver {
		void onEvent(String eventName, Object... args);
	}

	private static final AndroidJavaBridge INSTANCE = new AndroidJavaBridge();
	private volatile Receiver m_receiver;

	public static AndroidJavaBridge getInstance() {
		return INSTANCE;
	}

	public void setReceiver(Receiver receiver) {
		m_receiver = receiver;
	}

	public void invoke(String eventName, Object... args) {
		Receiver receiver = m_receiver;
		if (receiver != null) {
			receiver.onEvent(eventName, args);
		}
	}
}
