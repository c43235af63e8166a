package com.midedor.mae.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Makes a deep copy of a Serializable object graph by writing it out and reading it back.
 */
public class MAEObjectDeepCloner {
	private MAEObjectDeepCloner() {
	}

	public static Object copy(Object oldObj) throws MAEObjectDeepClonerException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(oldObj);
			oos.flush();
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return ois.readObject();
		} catch (Exception e) {
			throw new MAEObjectDeepClonerException("Deep copy failed: " + e);
		}
	}
}
