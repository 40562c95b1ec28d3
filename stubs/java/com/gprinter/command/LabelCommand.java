// Stand-in for the Gprinter SDK's LabelCommand: only FOOT, the cash drawer pin EscCommand.addGeneratePlus pulses.
package com.gprinter.command;

public class LabelCommand {
    /** F2: drawer pin 2 (m = 0), F5: pin 5 (m = 1). */
    public enum FOOT {
        F2, F5
    }
}
