package com.brivonix.signmypadpro;

/**
 * ActionBar lists twelve attribute ids; ActionBarWindow has length zero.
 */
public final class R$styleable {
    public static final int[] ActionBar = {2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771986};
    public static final int[] ActionBarWindow = new int[0];
}
