/*
 * Keeps a process-wide registry that maps notification names to lists of listener entries, each
 * pairing a listener with an optional sender filter. addObserver appends entries, and
 * postNotification walks a copy of a name's list, calling each matching listener synchronously on
 * the posting thread. The two removeObserver methods drop entries. The shared instance comes from
 * defaultCenter, and every method reuses the observerObjectList field as scratch state.
 */
package com.dravotix.android.spruce.notificationcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SCNotificationCenter {
	public static final String TAG = "SCNotificationCenter";
	static SCNotificationCenter center = null;
	/**
	 * Entries are appended without a duplicate check, so a listener added twice under one name is
	 * called twice per post.
	 */
	Map<String, ArrayList<ObserverObject>> observerMap = new HashMap<String, ArrayList<ObserverObject>>();
	ArrayList<ObserverObject> observerObjectList;
	ArrayList<NotificationListener> observerList = new ArrayList<NotificationListener>();

	/**
	 * Lazily creates the shared instance; synchronized so that concurrent first calls all receive
	 * the same object.
	 */
	public synchronized static SCNotificationCenter defaultCenter() {
		if (center == null) {
			center = new SCNotificationCenter();
		}
		return center;
	}

	public void addObserver(NotificationListener observer, String name,
			Object notificationSender) {
		ObserverObject reflectObject = null;
		// A null listener makes the ObserverObject constructor throw; the exception is printed and
		// the method returns without registering anything.
		try {
			reflectObject = new ObserverObject(observer,
					notificationSender);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (reflectObject == null) {
			return;
		}
		observerObjectList = observerMap.get(name);

		if (observerObjectList == null) {
			observerObjectList = new ArrayList<ObserverObject>();
		}
		observerObjectList.add(reflectObject);
		observerMap.put(name, observerObjectList);
		observerList.add(observer);
	}

	public void postNotification(String name, Object notificationSender) {
		postNotification(name, notificationSender, null);
	}

	public void postNotification(String name, Object notificationSender,
			Map<?, ?> userInfo) {
		observerObjectList = observerMap.get(name);
		if (observerObjectList != null) {
			// Iterating a copy lets a listener add or remove observers from inside its callback
			// without disturbing this loop.
			for (ObserverObject reflectObject : new ArrayList<ObserverObject>(observerObjectList)) {
				NotificationListener observer = reflectObject.observer;
				// A null sender notifies every entry under the name; otherwise only entries whose
				// stored sender equals it, so an entry added with a null sender never receives a
				// post that has a non-null sender.
				if (notificationSender != null) {
					if (!notificationSender.equals(reflectObject.notificationSender)) {
						continue;
					}
				}
				DravotixNotification notification = new DravotixNotification();
				notification.name = name;
				notification.object = notificationSender;
				notification.userInfo = userInfo;

				observer.onNotificationReceived(notification);
			}
		}
	}

	public void removeObserver(NotificationListener observer) {

		// Scans every name and removes each entry whose listener equals the given one, whatever
		// sender it was registered with.
		for (String key : observerMap.keySet()) {
			observerObjectList = observerMap.get(key);
			ArrayList<ObserverObject> reflectObjects = new ArrayList<ObserverObject>();
			reflectObjects.addAll(observerObjectList);
			for (ObserverObject reflectObject : reflectObjects) {
				NotificationListener temObserver = reflectObject.observer;
				if (temObserver.equals(observer)) {
					observerObjectList.remove(reflectObject);
					observerList.remove(observer);
				}
			}

			observerMap.put(key, observerObjectList);
		}
	}

	public void removeObserver(NotificationListener observer, String name,
			Object notificationSender) {
		int registedObservers = 0;
		int removedObservers = 0;
		observerObjectList = observerMap.get(name);
		if (observerObjectList == null) {
			return;
		}
		ArrayList<ObserverObject> reflectObjects = new ArrayList<ObserverObject>();
		reflectObjects.addAll(observerObjectList);
		for (ObserverObject reflectObject : reflectObjects) {
			NotificationListener temObserver = reflectObject.observer;
			if (temObserver.equals(observer)) {
				registedObservers++;
				if (notificationSender != null) {
					if (!notificationSender.equals(reflectObject.notificationSender))
						continue;
				}

				observerObjectList.remove(reflectObject);
				removedObservers++;

			}
		}
		observerMap.put(name, observerObjectList);
		// The listener leaves observerList only if every entry it had under this name was removed;
		// e.g. registered under "x" with senders A and B, removing with A gives 2 registered and 1
		// removed, so it stays.
		if (registedObservers == removedObservers) {
			observerList.remove(observer);
		}
	}

	class ObserverObject {
		NotificationListener observer;
		Object notificationSender;

		public ObserverObject(NotificationListener observer, Object notificationSender)
				throws NullPointerException {
			if (observer == null) {
				throw new NullPointerException("observer cannot be null");
			}
			this.observer = observer;
			this.notificationSender = notificationSender;
		}
	}

	/**
	 * A new instance is built for each listener called, so one listener changing its fields does
	 * not affect the next.
	 */
	public class DravotixNotification {
		public String name;
		public Object object;
		public Map<?, ?> userInfo;
	}
}
