package com.fentalio.dqt.callback;

public interface IClick {
    void click1();

    void click2();
}
