// Stand-in for the Gprinter SDK's LabelCommand: only FOOT, the cash drawer pin EscCommand.addGeneratePlus pulses.
package com.gprinter.command;

public class LabelCommand {
    public enum FOOT {
        F2(0), F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
