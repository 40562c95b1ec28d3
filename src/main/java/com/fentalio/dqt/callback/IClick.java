/*
 * Declares two no-argument callbacks, onCancel and onUpdate, for an implementer to handle.
 */
package com.fentalio.dqt.callback;

public interface IClick {
    void onCancel();

    void onUpdate();
}
