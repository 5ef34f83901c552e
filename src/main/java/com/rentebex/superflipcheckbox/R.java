package com.rentebex.superflipcheckbox;

public final class R {

    public static final class string {
        public static final int app_name = 2131230745;
    }

    public static final class attr {
        public static final int checkedBackground = 0x7f0100bd;
        public static final int uncheckedBackground = 0x7f0100be;
        public static final int checkedSrc = 0x7f0100bf;
        public static final int uncheckedSrc = 0x7f0100c0;
        public static final int checkedText = 0x7f0100c1;
        public static final int uncheckedText = 0x7f0100c2;
        public static final int checkedTint = 0x7f0100c3;
        public static final int uncheckedTint = 0x7f0100c4;
        public static final int checkedBackgroundTint = 0x7f0100c5;
        public static final int uncheckedBackgroundTint = 0x7f0100c6;
        public static final int checked = 0x7f0100c7;
        public static final int imageCheckedPadding = 0x7f0100c8;
        public static final int imageUncheckedPadding = 0x7f0100c9;
    }

    public static final class styleable {
        public static final int[] FlipCheckbox;
        public static final int FlipCheckbox_checked = 10;
        public static final int FlipCheckbox_checkedBackground = 0;
        public static final int FlipCheckbox_checkedBackgroundTint = 8;
        public static final int FlipCheckbox_checkedSrc = 2;
        public static final int FlipCheckbox_checkedText = 4;
        public static final int FlipCheckbox_checkedTint = 6;
        public static final int FlipCheckbox_imageCheckedPadding = 11;
        public static final int FlipCheckbox_imageUncheckedPadding = 12;
        public static final int FlipCheckbox_uncheckedBackground = 1;
        public static final int FlipCheckbox_uncheckedBackgroundTint = 9;
        public static final int FlipCheckbox_uncheckedSrc = 3;
        public static final int FlipCheckbox_uncheckedText = 5;
        public static final int FlipCheckbox_uncheckedTint = 7;

        static {
            FlipCheckbox = new int[] {
                    0x7f0100bd,
                    0x7f0100be,
                    0x7f0100bf,
                    0x7f0100c0,
                    0x7f0100c1,
                    0x7f0100c2,
                    0x7f0100c3,
                    0x7f0100c4,
                    0x7f0100c5,
                    0x7f0100c6,
                    0x7f0100c7,
                    0x7f0100c8,
                    0x7f0100c9
            };
        }
    }

}
