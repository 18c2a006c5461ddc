package com.lanrolix.familyeducation;

/**
 * Holds one mutable static count, 200 by default, readable by any class.
 */
public class ShareParams {
    public static int moeny = 200 ;  //扣除的爱能币
}
