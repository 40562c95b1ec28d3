/*
 * Gives subclasses serialization and a deep clone. clone first tries deepCopy, which writes the
 * object to an in-memory byte stream and reads a fresh object graph back.
 */
package com.fentalio.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseBean  implements Serializable, Cloneable{
	public static final long serialVersionUID = 1L;
	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			return deepCopy();  
		} catch (Exception e) {
			e.printStackTrace();
		}  
		// Reached only when deepCopy threw, for example because a field holds a non-serializable
		// object. Because Cloneable is implemented, Object's shallow field copy is returned here
		// instead of an exception.
		return super.clone();  
	}

	public Object deepCopy() throws Exception{  
		// 将对象写到流里  
		ByteArrayOutputStream bos=new ByteArrayOutputStream();  
		ObjectOutputStream oo=new ObjectOutputStream(bos);  
		oo.writeObject(this);  
		// 从流里读出来  
		ByteArrayInputStream bi=new ByteArrayInputStream(bos.toByteArray());  
		ObjectInputStream oi=new ObjectInputStream(bi);  
		return(oi.readObject());  
	}  
}
