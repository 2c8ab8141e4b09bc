/*
 * Holds constants: three activity name strings, the last built by concatenation, and a nested
 * holder of two mode values, 1 and 2, with a private array listing both.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

/**
 * Target Activities for Settings
 */
public interface LorbeNexSettingsTargets {

    public static final String[] settingsActivityNames = new String[]{
            "LorbeNexManagerActivity",
            "LorbeNexEditActivity",
            "com.valsaro.inputmethod." + "settings"
    };

    static final class LorbeNexModeConstants {

        public static final int MODE_SINGLE = 1;
        public static final int MODE_MULTI = 2;

        private static final int[] MODES = new int[]{
                MODE_SINGLE,
                MODE_MULTI
        };

        protected LorbeNexModeConstants() {
        }
    }
}
