/*
 * Base for observable data-binding beans that adds a clicked flag and a deep copy. The copy is
 * made by serializing the object to an in-memory byte array and reading it back. clone() tries
 * that copy first and, if anything throws, falls back to the shallow Object.clone().
 */
package com.fentalio.net.bean;

import android.databinding.BaseObservable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * BaseObservable : 实体类如果想要具有可观察性,必须继承该类.然后在XML 文件中,用<data> 标签,
 * 放到根布局中
 */
public class BaseBean extends BaseObservable implements Serializable, Cloneable {

    private boolean clicked;
    public static final long serialVersionUID = 1L;

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return deepCopy();
        } catch (Exception e) {
            e.printStackTrace();
            return super.clone();
        }
    }

    /**
     * Every field reachable from a subclass must be Serializable. Otherwise writeObject throws
     * NotSerializableException, and clone() returns its shallow fallback instead.
     */
    public Object deepCopy() throws Exception {
        // 序列化
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this); // 把对象写到流里

        // 反序列化
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        // 返回生成的新对象
        return ois.readObject();
    }


    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
