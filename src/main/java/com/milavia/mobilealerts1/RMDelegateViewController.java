package com.milavia.mobilealerts1;

/**
 * The delegate of a multi-frame container; useMF selects its fixed toolbar height.
 */
public class RMDelegateViewController {

    public boolean useMF;
}
